package tallenix.tradepubs.template.classes;

import org.json.JSONObject;

/**
 * bSuccess starts true, so only a failure has to set it. jsonObj stays null until assigned.
 */
public class JSONObjectHelper
{
    //region Member Variables
    public boolean bSuccess = true;
    public String sMessage;
    public JSONObject jsonObj;
    //endregion Member Variables
}
