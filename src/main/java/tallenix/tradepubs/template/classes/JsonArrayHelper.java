/*
 * Pairs a JSONArray result with a success flag and a Utils error type.
 */
package tallenix.tradepubs.template.classes;

import org.json.JSONArray;

public class JsonArrayHelper
{
    //region Members
    public boolean bSuccess;
    public JSONArray arJson;
    public Utils.eErrorType eError;
    //endregion Members
}
