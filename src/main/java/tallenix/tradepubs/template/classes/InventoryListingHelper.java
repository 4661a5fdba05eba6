/*
 * Bundles a list of InventoryListing records with a success flag that starts true, a message, add
 * and edit rights, a form URL and button text, as one Serializable result.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class InventoryListingHelper implements Serializable
{
    //region Constants
    private static final long serialVersionUID = 1L;
    //endregion Constants

    //region Members
    public boolean bSuccess = true;
    public String sMessage;
    public ArrayList<InventoryListing> lInventoryListings;
    public boolean bHasAddRights;
    public boolean bHasEditRights;
    public String sNewEquipmentFormURL;
    public String sButton;
    //endregion Members
}
