/*
 * Holds one ad unit record as public fields plus accessors. Because the fields are public, code
 * that reads them directly can still see null, while the getters never return null and write their
 * default back into the field.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick;

import java.io.Serializable;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.TallenixSearch;

/**
 * Describes one ad unit. String getters replace null with "", and the search getter creates an
 * empty TallenixSearch.
 */
public class DoubleClickAdUnit implements Serializable {
    public String Status;
    public String ID;
    public String Name;
    public String AdUnitCode;
    public String AdUnitID;
    /**
     * Numeric IDs get no substitution, so an unset value reads as 0.
     */
    public int BaseCatID;
    public int CategoryID;
    /**
     * Typed as Serializable rather than String, so it may hold a number or a string; the getter's
     * empty-string default means callers get a String when nothing was set.
     */
    public Serializable AdSiteID;
    /**
     * Kept as a plain string, unlike the AdGroup enum that DoubleClickAdSettings uses.
     */
    public String AdGroup;


    /**
     * Created on first get, and setting null lets the next get create a fresh empty search.
     */
    public TallenixSearch tallenixSearch;

    public String getAdGroup() {
        if (AdGroup == null) {
            AdGroup = "";
        }
        return AdGroup;
    }

    public void setAdGroup(String adGroup) {
        AdGroup = adGroup;
    }

    public Serializable getAdSiteID() {
        if (AdSiteID == null) {
            AdSiteID = "";
        }
        return AdSiteID;
    }

    public void setAdSiteID(Serializable adSiteID) {
        AdSiteID = adSiteID;
    }

    public String getAdUnitCode() {
        if (AdUnitCode == null) {
            AdUnitCode = "";
        }
        return AdUnitCode;
    }

    public void setAdUnitCode(String adUnitCode) {
        AdUnitCode = adUnitCode;
    }

    public String getAdUnitID() {
        if (AdUnitID == null) {
            AdUnitID = "";
        }
        return AdUnitID;
    }

    public void setAdUnitID(String adUnitID) {
        AdUnitID = adUnitID;
    }

    public int getBaseCatID() {
        return BaseCatID;
    }

    public void setBaseCatID(int baseCatID) {
        BaseCatID = baseCatID;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public String getID() {
        if (ID == null) {
            ID = "";
        }
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        if (Name == null) {
            Name = "";
        }
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public String getStatus() {
        if (Status == null) {
            Status = "";
        }
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
