package tallenix.tradepubs.template.classes;

import java.util.List;

/**
 * bSuccess starts true, so only a failure has to set it. lCategories stays null until assigned.
 */
public class InventoryCategoryHelper
{
    //region Member Variables
    public boolean bSuccess = true;
    public String sMessage;
    public List<InventoryCategory> lCategories;
    //endregion Member Variables
}
