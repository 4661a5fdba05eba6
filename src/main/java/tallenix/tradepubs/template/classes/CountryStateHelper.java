/*
 * Parses a server response holding a country list and a state list, then attaches each state to
 * the country whose nCountryID it carries. The flow runs parseStringData or parseJSONData, then
 * extractLists, then pairUpCountriesAndStates; a parse failure at any step goes to onFail, which
 * sets bSuccessful to false and swaps in empty lists. Parsing appends to the lists already held,
 * and callers read the results from the public fields.
 */
package tallenix.tradepubs.template.classes;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallenix.tradepubs.template.cache.CountryStateCache;

public class CountryStateHelper {
	private static final String L_STATE_LIST 					= "lStateList";
	private static final String L_COUNTRY_LIST 					= "lCountryList";

	public ArrayList<State> 	arrStates;
	public ArrayList<Country> 	arrCountries;
	
	/**
	 * Working copy used only while pairing; states are removed from it as they are assigned, so
	 * each state goes to at most one country.
	 */
	private ArrayList<State> 	tempStates;

	/**
	 * Starts true and is only set false by onFail, so a fresh helper reports success before any
	 * parsing.
	 */
	public boolean 			bSuccessful 	= true;

	public CountryStateHelper() {
		arrStates = new ArrayList<State>();
		arrCountries = new ArrayList<Country>();
	}

	public CountryStateHelper(ArrayList<State> arrStates, ArrayList<Country> arrCountries) {
		this.arrStates = arrStates;
		this.arrCountries = arrCountries;
	}
	

	
	public CountryStateCache getCacheObject(Context objContext) {
		return new CountryStateCache(objContext);
	}
	
	/**
	 * Checks to see if there are any countries or states available for use.
	 * 
	 */
	public boolean fieldsAreNull() {
		// True when either list is missing or empty, so countries loaded with zero states still
		// count as unavailable.
		return arrCountries == null || arrCountries.isEmpty() || arrStates == null || arrStates.isEmpty();
	}
	
	/**
	 * Looks using the name of state, and returns it.
	 * 
	 * May be null. Don't forget to check.
	 */
	public State getStateByName(String sStateName) {
		// Comparison trims and lowercases both sides, so " texas" finds "Texas"; the first match
		// wins.
		for(State objState : arrStates)
			if (objState.sName.toLowerCase().trim().equals(sStateName.toLowerCase().trim()))
				return objState;
		return null;
	}
	
	/**
	 * Looks using name of country, and returns it.
	 * 
	 * May be null. Don't forget to check.
	 */
	public Country getCountryByName(String sCountryName) {
		for(Country objCountry : arrCountries)
			if (objCountry.sName.toLowerCase().trim().equals(sCountryName.toLowerCase().trim()))
				return objCountry;
		return null;
	}

	public String[] getArrayOfCountryNames() {
		String[] strings = new String[arrCountries.size()];
		
		for (int i = 0; i < arrCountries.size(); i++)
			strings[i] = arrCountries.get(i).toString();
		
		return strings;
	}
	
	public String[] getArrayOfStateNames() {
		String[] strings = new String[arrStates.size()];
		
		for (int i = 0; i < arrStates.size(); i++)
			strings[i] = arrStates.get(i).toString();
		
		return strings;
	}

	public void parseStringData(String sJsonData) {
		try { 
			// A string that is not valid JSON ends in onFail instead of throwing to the caller.
			parseJSONData(new JSONObject(sJsonData)); 
		} catch (JSONException jsonE) { 
			onFail(); 
		}
	}

	public void parseJSONData(JSONObject jsonObject) {
		try {
			// The response may wrap its data in a "d" object; if that key is absent the object
			// itself is used.
			JSONObject json 		= jsonObject.has("d")? jsonObject.getJSONObject("d") : jsonObject;
			
			extractLists(json);
			// Pairing must follow extraction, since it reads both filled lists.
			pairUpCountriesAndStates();
		} catch (JSONException jsonE) {
			// A missing lCountryList or lStateList key lands here, and onFail discards anything
			// extractLists had already added.
			onFail();
		}
	} 

	private void pairUpCountriesAndStates() {
		tempStates = new ArrayList<State>(arrStates);
		
		for(int i = 0; i < arrCountries.size(); i++)
			arrCountries.set(i, setStates(arrCountries.get(i)));
	}
	
	private Country setStates(Country objCountry) {
		// Matches are collected first and removed after the loop, because removing from tempStates
		// inside the for-each would throw ConcurrentModificationException.
		ArrayList<State> arrTempRemovedStates = new ArrayList<State>();
		for(State objState : tempStates) {
			// Example: states with country IDs 1, 2, 1 and a country with ID 1 take the first and
			// third states, leaving only the second for later countries.
			if (objState.nCountryID == objCountry.nCountryID) {
				objCountry.addState(objState);
				arrTempRemovedStates.add(objState);
			}
		}
		
		for(State objStateToRemove : arrTempRemovedStates)
			tempStates.remove(objStateToRemove);
		
		return objCountry;
	}
	
	private void extractLists(JSONObject jsonObject) throws JSONException {
		JSONArray jArray = jsonObject.getJSONArray(L_COUNTRY_LIST);
		if (jArray != null)
			for (int i = 0; i < jArray.length(); i++) {
				// A malformed entry is skipped on its own, so one bad country or state does not
				// stop the rest from loading.
				try {
					Country objCountry = new Country(jArray.getJSONObject(i));
					arrCountries.add(objCountry);
				} catch (JSONException jsonE) { }
			}
		
		jArray = jsonObject.getJSONArray(L_STATE_LIST);
		if (jArray != null)
			for (int i = 0; i < jArray.length(); i++) {
				try {
					State objState = new State(jArray.getJSONObject(i));
					arrStates.add(objState);
				} catch (JSONException jsonE) { }
			}
	}

	private void onFail() {
		// New list objects replace the old ones, so a caller still holding the previous lists
		// keeps their old contents.
		bSuccessful = false;
		arrStates = new ArrayList<State>();
		arrCountries = new ArrayList<Country>();
	}
	
	/** 
	 * Ran if something went wrong when trying to get states and countries.
	 * 
	 * Gets rid of any data that was possibly retrieved.
	 */
	public void forceFail() {
		onFail();
	}
	
}
