package tallenix.tradepubs.template.classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class holds the domain data parsed from a JSONObject
 */
public class DomainData {

	public String RegionName;
	public String Country;
	public String DomainName;
	public String FlagImageName;

	public String RegionDisplayName;
	public String TopLevelDomain;

	/**
	 * Keeps the JSON object passed to the constructor; it stays null for the no-argument
	 * constructor.
	 */
	public JSONObject json;

	public DomainData(){

	}

	/**
	 * Constructor to build up a domain class from the JSON
	 *
	 * @param json
	 * @throws JSONException
	 */
	public DomainData(JSONObject json) throws JSONException{
		// All six keys are required. RegionDisplayName is read from "DisplayName".
		this.json = json;
		this.RegionName =  json.getString("RegionName");
		this.Country = json.getString("Country");
		this.DomainName =  json.getString("DomainName");
		this.FlagImageName =  json.getString("FlagImageName");
		this.RegionDisplayName =  json.getString("DisplayName");
		this.TopLevelDomain = json.getString("TopLevelDomain");
	}

	/**
	 * Returns Country, or an empty string when Country is null, as it is after the no-argument
	 * constructor.
	 */
	public String getDisplayName(){
		String displayString = "";

		if(Country != null) displayString = displayString + Country;
		return displayString;
	}
}
