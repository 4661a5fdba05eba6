package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.CallStats;

import java.io.Serializable;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;

/**
 * A tracked call-stats number for a listing's phone. The search answer gives the id (and so
 * hasSMS); the get-one answer gives the number to text and the number to show. message is the SMS
 * body built on the device. Serializable because Detail, which holds one, is.
 */
public class CallStatsPhoneNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Field names of the mobile phone number API, used in search filters and answers.
     */
    public static class Constants {
        public static String ID = "ID";
        public static String PHONENUMBER = "PhoneNumber";
        public static String DISPLAYNUMBER = "DisplayNumber";
        public static String ISSMSENABLED = "IsSMSEnabled";
    }

    public String id = "";
    public boolean hasSMS = false;
    public String phoneNumber = "";
    public String displayNumber = "";
    public TallenixSearch tallenixSearch;
    private String message = "";

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayNumber() {
        if (displayNumber == null)
            displayNumber = "";
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getMessage() {
        if (message == null)
            message = "";
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Created on first use, so the success flag can always be written.
     */
    public TallenixSearch getTallenixSearch() {
        if (tallenixSearch == null)
            tallenixSearch = new TallenixSearch();
        return tallenixSearch;
    }
}
