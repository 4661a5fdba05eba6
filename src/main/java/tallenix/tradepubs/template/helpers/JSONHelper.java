/*
 * Reads typed values out of org.json objects without failing on missing or JSON-null keys. Each
 * getter checks has and isNull first and returns a default instead: "", false, 0, an empty
 * JSONArray or an empty JSONObject. Present values still go through the normal org.json getters,
 * so a value that cannot be coerced to the requested type throws JSONException.
 */
package tallenix.tradepubs.template.helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper
{
    //region Public Properties

    public static String NULL = "null";

    //endregion

    public String getValidJSONString(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getString(key) : "";
    }
    public boolean getValidJSONBoolean(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getBoolean(key) : false;
    }
    public int getValidJSONInt(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getInt(key) : 0;
    }
    public double getValidJSONDouble(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getDouble(key) : 0;
    }
    public long getValidJSONLong(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getLong(key) : 0;
    }
    public JSONArray getValidJSONArray(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getJSONArray(key) : new JSONArray();
    }
    /**
     * With returnNull true, a missing or null key gives null instead of an empty array, which lets
     * callers tell an absent array from an empty one; false behaves like the two-argument
     * overload.
     */
    public JSONArray getValidJSONArray(JSONObject jsonObject, String key, boolean returnNull) throws JSONException
    {
        JSONArray jsonArray = null;
        if (!returnNull)
            jsonArray = new JSONArray();

        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getJSONArray(key) : jsonArray;
    }

    /**
     * True only when the key is present and not JSON null. With isValidateWithNullString, the
     * value must also not be the text "null", so {"k":"NULL"} returns false.
     */
    public boolean checkNullJSONObject(JSONObject jsonObject, String key, boolean isValidateWithNullString) throws JSONException
    {
        boolean output = jsonObject.has(key) && !jsonObject.isNull(key);

        if (output && isValidateWithNullString)
            output = checkNullJSONObjectForNullString(jsonObject, key);

        return output;
    }

    /**
     * Compares the value's string form to NULL, ignoring case; getString throws if the key is
     * missing, so call this only after checking presence.
     */
    public boolean checkNullJSONObjectForNullString(JSONObject jsonObject, String key) throws JSONException
    {
        return !jsonObject.getString(key).equalsIgnoreCase(NULL);
    }

    public JSONObject getValidJSONObject(JSONObject jsonObject, String key) throws JSONException
    {
        return (jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.getJSONObject(key) : new JSONObject();
    }
}
