package tallenix.tradepubs.template.classes;

/**
 * Category ID and display name, both held as strings and null until set.
 */
public class InventoryCategory
{
    //region Member Variables
    public String sCategoryID;
    public String sCategoryName;
    //endregion Member Variables
}
