/*
 * Holds shared strings: labels, keys, a date pattern and a map link base.
 */
package tallenix.tradepubs.template.constants;

public class GenericConstants {

    public static final String All = "All";
    public static final String DATA_RETRIEVED_FROM_BROWSER = "DataRetrievedFromBrowser";
    public static final String dayMonthYearDateFormat = "dd.MM.yyyy";
    public static final String isFeedback = "isFeedback";
    public static final String onListView_Login = "onListView_Login";
    public static String nLanguageID = "nLanguageID";
    /**
     * Not final. The text ends at daddr=, so a destination is appended right after it.
     */
    public static String GOOGLEMAPS = "http://maps.google.com/maps?daddr=";

}
