/*
 * Holds one country's abbreviation, ID, name and status, with string getters that replace null
 * with "" and a search object created on first access.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.Global;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;

public class Country {
    private String countryAbbreviation;
    private int countryID;
    private String name;
    private String status;

    /**
     * Substituted whenever the stored ID is 0, so a country can never report ID 0; setCountryID(0)
     * followed by getCountryID() returns this value and stores it.
     */
    private static int DEFAULTCOUNTRYID = 178;

    private TallenixSearch tallenixSearch;

    /**
     * Plain string constants for field names and the active status value; none of them is read
     * inside this class.
     */
    public static class Constants {
        public static String COUNTRYABBREVIATION = "ISOCountryAbbreviation";
        public static String COUNTRYID = "CountryID";
        public static String NAME = "Name";
        public static String STATUS = "Status";
        public static String ACTIVE = "ACTIVE";
    }

    public String getCountryAbbreviation() {
        if (countryAbbreviation == null) {
            countryAbbreviation = "";
        }
        return countryAbbreviation;
    }

    public void setCountryAbbreviation(String countryAbbreviation) {
        this.countryAbbreviation = countryAbbreviation;
    }

    /**
     * Writes the default back into the field, so the first read also changes the object's state.
     */
    public int getCountryID() {
        if (this.countryID == 0) {
            this.countryID = DEFAULTCOUNTRYID;
        }
        return countryID;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TallenixSearch getTallenixSearch() {
        if (tallenixSearch == null) {
            tallenixSearch = new TallenixSearch();
        }
        return tallenixSearch;
    }

    public void setTallenixSearch(TallenixSearch tallenixSearch) {
        this.tallenixSearch = tallenixSearch;
    }


}
