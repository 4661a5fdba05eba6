/*
 * Carries the targeting inputs for one ad request: ad group, base and category IDs, site data,
 * vehicle model details and custom targeting keys. Each argument-taking constructor sets
 * isExcludeBaseCat from the ad group. Getters turn null strings into empty strings and null lists
 * into new empty lists, and they store the replacement. setCategoryIdBySite rewrites the category
 * fields from the targeting keys present at the time it runs, so it must come after
 * setCustomTargetingKeys or after keys are added through getCustomTargetingKeys.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tallenix.tradepubs.template.enums.AdGroup;

public class DoubleClickAdSettings implements Serializable {

    public List<DoubleClickCustomTargetingKey> customTargetingKeys;
    public AdGroup adGroup;
    public String category = "";
    public int eBaseCategory = 0;
    public int categoryID = 0;
    public String siteID = "";
    public String siteDomain = "";
    /**
     * Set to true only when a constructor received TOP_POPUP, PARTSDISMANTLED or
     * PARTSDISMANTLED_BOTTOM; the no-argument constructor leaves it false.
     */
    public boolean isExcludeBaseCat = false;
    public String model = "";
    public String manufacturer = "";
    public String modelGroup = "";
    public List<Integer> years;


    public DoubleClickAdSettings() {

    }

    /**
     * Parses both IDs from strings, and any exception ends the block, so later fields keep their
     * defaults. For example, eBaseCat "12" with categoryID "abc" stores the ad group and 12, but
     * categoryID stays 0 and isExcludeBaseCat stays false even for an excluding group.
     */
    public DoubleClickAdSettings(AdGroup adGroup, String eBaseCat, String categoryID){

        try {
            setAdGroup(adGroup);
            seteBaseCategory(Integer.parseInt(eBaseCat));
            setCategoryID(Integer.parseInt(categoryID));

            if(adGroup == AdGroup.TOP_POPUP || adGroup==AdGroup.PARTSDISMANTLED|| adGroup==AdGroup.PARTSDISMANTLED_BOTTOM ){
                isExcludeBaseCat=true;
            }else{
                isExcludeBaseCat=false;
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Takes numeric IDs directly, so no parse exception can occur here; null strings or a null
     * years list are stored as given and replaced only when their getters run.
     */
    public DoubleClickAdSettings(AdGroup adGroup, int eBaseCat, int categoryID, String model,
                                 String manufacturer, String modelGroup, List<Integer> years) {
        setAdGroup(adGroup);
        seteBaseCategory(eBaseCat);
        setCategoryID(categoryID);

        setModel(model);
        setManufacturer(manufacturer);
        setModelGroup(modelGroup);
        setYears (years);

        if(adGroup == AdGroup.TOP_POPUP || adGroup==AdGroup.PARTSDISMANTLED|| adGroup==AdGroup.PARTSDISMANTLED_BOTTOM){
            isExcludeBaseCat=true;
        }else{
            isExcludeBaseCat=false;
        }

    }


    /**
     * Mixes an int base category with a string category ID; a non-numeric eCatID leaves categoryID
     * at 0 and skips the isExcludeBaseCat assignment.
     */
    public DoubleClickAdSettings(AdGroup adGroup, int eBaseCat, String eCatID){
            try {
                setAdGroup(adGroup);
                seteBaseCategory(eBaseCat);
                setCategoryID(Integer.parseInt(eCatID));
                if(adGroup == AdGroup.TOP_POPUP || adGroup==AdGroup.PARTSDISMANTLED|| adGroup==AdGroup.PARTSDISMANTLED_BOTTOM ){
                    isExcludeBaseCat=true;
                }else{
                    isExcludeBaseCat=false;
                }
            } catch (Exception ex) {

            }

    }

    /**
     * Creates a LinkedList on first access, so keys added to the returned list stay on this
     * object.
     */
    public List<DoubleClickCustomTargetingKey> getCustomTargetingKeys() {
        if (customTargetingKeys == null) {
            customTargetingKeys = new LinkedList<>();
        }
        return customTargetingKeys;
    }

    public void setCustomTargetingKeys(List<DoubleClickCustomTargetingKey> customTargetingKeys) {
        this.customTargetingKeys = customTargetingKeys;
    }

    /**
     * A null ad group reads as STANDARDLISTINGS, which is also written back to the field.
     */
    public AdGroup getAdGroup() {
        if (adGroup == null) {
            adGroup = AdGroup.STANDARDLISTINGS;
        }
        return adGroup;
    }

    public void setAdGroup(AdGroup adGroup) {
        this.adGroup = adGroup;
    }

    public String getCategory() {
        if (category == null) {
            category = "";
        }
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int geteBaseCategory() {
        return eBaseCategory;
    }

    public void seteBaseCategory(int eBaseCategory) {
        this.eBaseCategory = eBaseCategory;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getSiteID() {
        if (siteID == null) {
            siteID = "";
        }
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSiteDomain() {
        if (siteDomain == null) {
            siteDomain = "";
        }
        return siteDomain;
    }

    public void setSiteDomain(String siteDomain) {
        this.siteDomain = siteDomain;
    }

    public String getModel() {
        if (model == null) {
            model = "";
        }
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        if (manufacturer == null) {
            manufacturer = "";
        }
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModelGroup() {
        if (modelGroup == null) {
            modelGroup = "";
        }
        return modelGroup;
    }

    public void setModelGroup(String modelGroup) {
        this.modelGroup = modelGroup;
    }

    public List<Integer> getYears() {
        if (years == null) {
            years = new ArrayList<>();
        }
        return years;
    }

    public void setYears(List<Integer> years) {
        this.years = years;
    }

    /**
     * When a "Category" targeting key is present, moves a positive category ID into the
     * category string and clears the category ID.
     */
    public void setCategoryIdBySite() {
        // Example: categoryID 57 with a key named "category" gives category "57" and categoryID 0.
        // With categoryID 0 or negative, category is left as it was and the ID is still set to 0.
        // A second matching key changes nothing more, since the ID is already 0.
        for (DoubleClickCustomTargetingKey targetingKey : this.getCustomTargetingKeys()) {
            if (targetingKey.getName().equalsIgnoreCase("Category")) {
                if (this.categoryID > 0) {
                    this.category = String.valueOf(this.categoryID);
                }
                this.setCategoryID(0);
            }
        }
    }

}
