/*
 * Builds org.json request bodies for a search. addFilterProperty makes one Field/Operator/Argument
 * filter, callers collect these in a JSONArray, and buildTallenixSearchBody wraps that array with
 * SearchProperties and AndOr. Key names come from the string constants, so every body uses the
 * same spelling.
 */
package tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TallenixSearch implements Serializable {

    /**
     * These values are meant for the fieldOperator parameter, although that parameter accepts any
     * string.
     */
    public static final class Operator {
        public static final String CONTAINS = "Contains";
        public static final String EQUALS = "Equals";
    }

    //JSON
    public String CheckSum;
    public boolean Success;
    public String Message;

    public static final String MESSAGE = "Message";
    public static final String SUCCESS = "Success";
    public static final String SEARCHPROPERTIES = "SearchProperties";
    public static final String FILTERLIST = "FilterList";
    public static final String ANDOR = "AndOr";
    public static final String AND = "And";
    public static final String FIELD = "Field";
    public static final String OPERATOR = "Operator";
    public static final String ARGUMENT = "Argument";

    public JSONObject buildTallenixSearchBody(JSONArray filterList) throws JSONException {
        JSONObject objSearchBody = new JSONObject();
        // JSONObject.NULL keeps the key present with a JSON null; putting a Java null would remove
        // the key instead.
        objSearchBody.put(TallenixSearch.SEARCHPROPERTIES, JSONObject.NULL);
        objSearchBody.put(TallenixSearch.FILTERLIST, filterList);
        // Always "And"; this method offers no way to request Or.
        objSearchBody.put(TallenixSearch.ANDOR, TallenixSearch.AND);

        return objSearchBody;
    }

    /**
     * This writes an empty string rather than JSON null, so it differs from the SearchProperties
     * value in buildTallenixSearchBody.
     */
    public static JSONObject emptySearchProperties() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TallenixSearch.SEARCHPROPERTIES, "");
        return obj;
    }

    public static JSONObject addFilterProperty(String field, String fieldOperator, String argument) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TallenixSearch.FIELD, field);
        obj.put(TallenixSearch.OPERATOR, fieldOperator);
        obj.put(TallenixSearch.ARGUMENT, argument);

        return obj;
    }

    /**
     * This boolean overload writes the argument as JSON true or false rather than as a quoted
     * string.
     */
    public static JSONObject addFilterProperty(String field, String fieldOperator, boolean argument) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TallenixSearch.FIELD, field);
        obj.put(TallenixSearch.OPERATOR, fieldOperator);
        obj.put(TallenixSearch.ARGUMENT, argument);

        return obj;
    }
}
