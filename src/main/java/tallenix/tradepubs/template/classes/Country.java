/*
 * Models a country with its postal-code and state requirements and the states that belong to it.
 * The JSON constructor reads only the four scalar keys, so the state list always starts empty and
 * is filled afterwards through addState or setStates; CountryStateHelper does this when it pairs
 * parsed states with countries by nCountryID. An empty state list makes both isState overloads
 * accept any state.
 */
package tallenix.tradepubs.template.classes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Country {
	
	public int nCountryID;
	public String sName;
	public boolean bPostalCodeRequired;
	/**
	 * Kept private so callers go through bRequireStates, which also checks that states are
	 * actually loaded.
	 */
	private boolean bIsStateRequired;
	private ArrayList<State> arrStates;
	
	public Country () {
		this.arrStates = new ArrayList<State>();
	}
	
	public Country(int nCountryID, String sName, boolean bPostalCodeRequired, boolean bIsStateRequired) {
		this.nCountryID = nCountryID;
		this.sName = sName;
		this.bPostalCodeRequired = bPostalCodeRequired;
		this.bIsStateRequired = bIsStateRequired;
		this.arrStates = new ArrayList<State>();
	}
	
	/**
	 * getInt, getString and getBoolean throw JSONException when a key is missing or has the wrong
	 * type, so a partial entry fails the whole country.
	 */
	public Country(JSONObject jsonObject) throws JSONException {
		this.nCountryID = jsonObject.getInt(N_COUNTRY_ID);
		this.sName = jsonObject.getString(S_NAME);
		this.bPostalCodeRequired = jsonObject.getBoolean(B_POSTAL_CODE_REQUIRED);
		this.bIsStateRequired = jsonObject.getBoolean(B_IS_STATE_REQUIRED);
		this.arrStates = new ArrayList<State>();
	}
	
	private static final String N_COUNTRY_ID 				= "nCountryID";
	private static final String S_NAME 						= "sName";
	private static final String B_POSTAL_CODE_REQUIRED 		= "bPostalCodeRequired";
	private static final String B_IS_STATE_REQUIRED 		= "bIsStateRequired";

	/**
	 * The flag alone is not enough: a country marked as requiring states but with no states
	 * attached returns false.
	 */
	public boolean bRequireStates() {
		return this.bIsStateRequired && this.arrStates.size() > 0;
	}

	public ArrayList<State> getStates() {
		// The fallback list is not stored on the country, so anything added to it is lost.
		return arrStates != null ? arrStates : new ArrayList<State>();
	}
	
	/**
	 * Entries follow list order and each comes from State.toString.
	 */
	public String[] getStringArrayOfStates() {
		String[] stringArray = new String[arrStates.size()];
		for ( int i = 0; i < arrStates.size(); i++)
			stringArray[i] = arrStates.get(i).toString();
		return stringArray;
	}

	@Override
	public String toString() {
		return sName;
	}

	/**
	 * With no states loaded there is nothing to check against, so every state is accepted;
	 * otherwise the match uses State equality through List.contains.
	 */
	public boolean isState(State objState) {
		if(arrStates.size() <= 0)
			return true;
		
		return arrStates.contains(objState);
	}

	/**
	 * Matching ignores case, so "ohio" matches a state named "Ohio"; a null argument throws
	 * NullPointerException once a state is compared.
	 */
	public boolean isState(String sStateName) {
		if(arrStates.size() <= 0)
			return true;
		
		for(State objState: this.arrStates)
			if(objState.sName.toLowerCase().equals(sStateName.toLowerCase()))
				return true;
		return false;
	}

	public void setStates(ArrayList<State> arrStates) {
		// The list is stored as given, not copied, so later changes by the caller show up here.
		this.arrStates = arrStates;
	}

	public void addState(State state) {
		this.arrStates.add(state);
	}

	public void removeState(State objStateToRemove) {
		for(State state : this.arrStates) {
			if (state.nStateID == objStateToRemove.nStateID) {
				this.arrStates.remove(objStateToRemove);
				// Stop iterating once the list has been modified
				break;
			}
		}
	}


}
