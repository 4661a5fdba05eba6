/*
 * Holds one inventory record as plain public string fields that other code fills and reads
 * directly, with no logic of its own; Serializable lets a whole record be written and restored as
 * one object.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

public class InventoryListing implements Serializable
{
    //region Constants
    private static final long serialVersionUID = 1L;
    //endregion Constants

    //region Member Variables
    public String sEquipmentGUID;
    public String sIndustry;
    public String sCategoryName;
    public String sStockNumber;
    public String sYear;
    public String sManufacturer;
    public String sModel;
    public String sSerialNumber;
    public String sPrice;
    public String sEditFormURL;
    public String sPhotoUploadURL;
    public String sThumbnail;
    //endregion Member Variables
}
