/*
 * Maps a feedback category's display text to the value sent for it, and several display texts
 * share one value.
 */
package tallenix.tradepubs.template.datamodels.MobileAPI;

public enum MobileFeedbackType {
    AdvertisingRep("Have An Advertising Rep Contact Me", "AdvertisingRep"),
    Subscription("Subscription", "Subscription"),
    General("General Questions", "General"),
    MobileFeedback("Mobile Feedback", "General");

    private String name;
    private String value;

    MobileFeedbackType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Matches display text ignoring case, so "subscription" gives "Subscription". Null or
     * unmatched text falls back to "General", and so does "Mobile Feedback".
     */
    public static String getValueByName(String name) {
        for (MobileFeedbackType type : MobileFeedbackType.values())
            if (type.name.equalsIgnoreCase(name)) {
                return type.value;
            }

        return MobileFeedbackType.General.value;
    }

}
