/*
 * Holds one state or province record with its country, filled either field by field or from a JSON
 * object using fixed keys. toString returns only the name, so anything that renders the object as
 * text shows just the name.
 */
package tallenix.tradepubs.template.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class State {

	private static final String N_STATE_ID = "nStateID";
	private static final String S_NAME = "sName";
	private static final String S_STATE_CODE = "sStateCode";
	private static final String N_COUNTRY_ID = "nCountryID";
	private static final String S_COUNTRY = "sCountry";

	public int nStateID;
	public String sName;
	public String sStateCode;
	public int nCountryID;
	public String sCountry;
	
	public State()
	{
		
	}
	
	public State(JSONObject json) throws JSONException
	{
		// Each key is required: getInt or getString throws JSONException when a key is missing or
		// has the wrong type, and no field falls back to a default.
		nStateID = json.getInt(N_STATE_ID);
		sName = json.getString(S_NAME);
		sStateCode = json.getString(S_STATE_CODE);
		nCountryID = json.getInt(N_COUNTRY_ID);
		sCountry = json.getString(S_COUNTRY);
	}
	
	public State(int nStateID, String sName, String sStateCode,
			int nCountryID, String sCountry) {
		this.nStateID = nStateID;
		this.sName = sName;
		this.sStateCode = sStateCode;
		this.nCountryID = nCountryID;
		this.sCountry = sCountry;
	}

	@Override
	public String toString()
	{
		return sName;
	}
}
