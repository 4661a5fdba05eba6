package tallenix.tradepubs.template.classes;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is a map for helper methods that rather attempt to prevent a JSONException when
 * attempting to get values out of a JSONArray instance. Methods here include, but are not limited to
 * returning string values from the array.
 */
public final class JSONObjectArrayHelper
{
    /**
     * Gets the value of the provided property string at a provided index location, and returns if as
     * a String instance.
     * @param arr JSONArray instance array values will be gathered from
     * @param index Index where the JSONObject instance should be gathered
     * @param property Property string value to know which value of the JSONObject should be returned as
     *                 a string instance.
     * @return An instance of the JSONObjectArrayHelperResponse object which contains the results of
     *                 the method call. Or the error message if an issue occurred.
     */
    public static JSONObjectArrayHelperResponse getStringFromObject(JSONArray arr, int index, String property)
    {
        // Both fields start as "", so a caller can read either one without a null check. An empty
        // ErrroMessage means the lookup succeeded.
        JSONObjectArrayHelperResponse response = new JSONObjectArrayHelperResponse();

        // A negative index, or a null or empty property, is rejected without touching the array.
        // An index past the end, a non-object element or a missing property instead throws
        // JSONException below.
        if (index >= 0 && property != null && !property.isEmpty())
        {
            try {
                response.Result = arr.getJSONObject(index).getString(property);
            } catch (JSONException e) {
                response.ErrroMessage = e.getMessage();
            }
        } else response.ErrroMessage = "Invalid index or property name";

        return response;
    }

    //region Inner Class
    public static class JSONObjectArrayHelperResponse
    {
        //region Member Variables
        public String ErrroMessage = "";
        public String Result = "";
        //endregion Member Variables

        //region Constructor
        public JSONObjectArrayHelperResponse() { }
        //endregion Constructor
    }
    //endregion Inner Class
}
