package tallenix.tradepubs.template.datamodels.ListingsAPI.DetailedSearch;

/**
 * One choice of a detailed-search dropdown: text is what the list shows, value is what the search
 * sends.
 */
public class DropDownOption {

    /**
     * Keys of one option in the detailed search options answer.
     */
    public static class Constants {
        public static String TEXT = "Text";
        public static String VALUE = "Value";
    }

    private String text = "";
    private String value = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
