package tallenix.tradepubs.template.classes;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parameter collection for sending a detail search request,
 * based on the current industry.
 */
public class DetailsDropDownHelper {
	
	Context					context;
	/**
	 * This is boxed, so a null value makes getSearchParameterJSON throw NullPointerException when
	 * it is unboxed.
	 */
	Boolean					bAuctionTime;
	
	/**
	 * Every field defaults to an empty string, and addParam drops empty values, so unset fields
	 * are never added to the request parameters.
	 */
	String					sIndustry = "";
	String					sPriceFrom = "";
	String					sPriceTo = "";
	String					sYearFrom = "";
	String					sYearTo = "";
	String					sTotalTimeFrom = "";
	String					sTotalTimeto = "";
	String					sMileageFrom = "";
	String					sMileageTo = "";
	String					sLengthFeet = "";
	String					sLengthInches = "";
	String					sLiftGate = "";
	String					sVINStock = "";
	String					sCab = "";
	String					sCondition = "";
	String					sEngine = "";
	String					sHPFrom = "";
	String					sHPTo = "";
	String					sAxles = "";
	String					sTransmission = "";
	String					sSleeperSizeFrom = "";
	String					sSleeperSizeTo = "";
	String                  sSleeperType = "";
	String                  sSuspension = "";
	String                  sFloorType = "";
	String                  sWidth = "";
	String                  sComposition = "";
	String                  sSerialSeries = "";
	String                  sDrive = "";
	String                  sCapacityFrom = "";
	String                  sCapacityTo = "";
	String                  sHoursFrom = "";
	String                  sHoursTo = "";
	String					sRegistration = "";
	String					sKeyword = "";
	
	/**
	 * Industry must be non-null because it is lowercased when the JSON is built.
	 */
	public DetailsDropDownHelper(Boolean bAuctionTime, String Industry){
		this.sIndustry = Industry;
		this.bAuctionTime = bAuctionTime;
	}


	/**
	 * Populates the params (if needed) with the search parameters needed for this current model.
	 */
	public SearchParameterCollection getSearchParametersForDetailModel(SearchParameterCollection params){


		// Every key in the JSON becomes a request parameter. Values are turned into strings, so
		// "bLogImpression" is added as "True".
		JSONObject jsObj = getSearchParameterJSON();

		// A JSONException stops the loop silently. Keys added before it stay, and params is
		// returned anyway.
		try {
			Iterator<String> itr = jsObj.keys();
			while(itr.hasNext()){
				String key = itr.next();
				String value = "" + jsObj.get(key);//get the value for the key placed into the JSON object.

				addParam(key, value, params.getCollection());//add the key (param name) and value (param value) to the collection
			}
		} catch (JSONException e) {}

		return params;
	}
	
	/**
	 * Returns a JSONObject holding the detailed search parameters for the current industry.
	 */
	public JSONObject getSearchParameterJSON() {
		JSONObject job = new JSONObject();
		// Industry matching is by substring on the lowercased name, so "Used Trucks" matches
		// "truck".
		String current = sIndustry.toLowerCase();
		// Branches are checked in order and only the first match applies. A name containing both
		// "truck" and "trailer" gets only the truck fields.
		try {
			//all industries have these properties set to them.
			job.put(DetailedSearchJSONParameters.KEYWORD.paramName, sKeyword);
			
			//price range is only sent when not searching auctions.
			if(!bAuctionTime) {
				job.put(DetailedSearchJSONParameters.PRICEFROM.paramName, sPriceFrom);
				job.put(DetailedSearchJSONParameters.PRICETO.paramName, sPriceTo);
			}
			
			//if current industry is a truck.
			//a trucks detailed search fields.
			if (current.contains("truck")){ 
				
				job.put(DetailedSearchJSONParameters.YEARFROM.paramName, sYearFrom);
				job.put(DetailedSearchJSONParameters.YEARTO.paramName, sYearTo);
				job.put(DetailedSearchJSONParameters.MILEAGEFROM.paramName, sMileageFrom);
				job.put(DetailedSearchJSONParameters.MILEAGETO.paramName, sMileageTo);
				job.put(DetailedSearchJSONParameters.LENGTHFEET.paramName, sLengthFeet);
				job.put(DetailedSearchJSONParameters.LENGTHINCHES.paramName, sLengthInches);
				job.put(DetailedSearchJSONParameters.LIFTGATE.paramName, sLiftGate);
				job.put(DetailedSearchJSONParameters.VINSTOCK.paramName, sVINStock);
				job.put(DetailedSearchJSONParameters.CAB.paramName, sCab);
				job.put(DetailedSearchJSONParameters.CONDITION.paramName, sCondition);
				job.put(DetailedSearchJSONParameters.ENGINE.paramName, sEngine);
				job.put(DetailedSearchJSONParameters.HPFROM.paramName, sHPFrom);
				job.put(DetailedSearchJSONParameters.HPTO.paramName, sHPTo);
				
				job.put(DetailedSearchJSONParameters.AXLES.paramName, sAxles);
				
				job.put(DetailedSearchJSONParameters.TRANSMISSION.paramName, sTransmission);
				job.put(DetailedSearchJSONParameters.SLEEPERSIZEFROM.paramName, sSleeperSizeFrom);
				job.put(DetailedSearchJSONParameters.SLEEPERSIZETO.paramName, sSleeperSizeTo);
				job.put(DetailedSearchJSONParameters.SLEEPERTYPE.paramName, sSleeperType);
				job.put(DetailedSearchJSONParameters.SUSPENSION.paramName, sSuspension);
			}
			//a trailers detailed search fields.
			else if (current.contains("trailer")){
				job.put(DetailedSearchJSONParameters.YEARFROM.paramName, sYearFrom);
				job.put(DetailedSearchJSONParameters.YEARTO.paramName, sYearTo);
				job.put(DetailedSearchJSONParameters.VINSTOCK.paramName, sVINStock);
				job.put(DetailedSearchJSONParameters.FLOORTYPE.paramName, sFloorType);
				job.put(DetailedSearchJSONParameters.WIDTH.paramName, sWidth);
				job.put(DetailedSearchJSONParameters.LENGTHFEET.paramName, sLengthFeet);
				job.put(DetailedSearchJSONParameters.LENGTHINCHES.paramName, sLengthInches);
				job.put(DetailedSearchJSONParameters.SUSPENSION.paramName, sSuspension);
				job.put(DetailedSearchJSONParameters.COMPOSITION.paramName, sComposition);
			}
			//a tractors detailed search fields.
			else if (current.contains("tractor") || current.contains("farm")){
				job.put(DetailedSearchJSONParameters.YEARFROM.paramName, sYearFrom);
				job.put(DetailedSearchJSONParameters.YEARTO.paramName, sYearTo);
				job.put(DetailedSearchJSONParameters.HOURSFROM.paramName, sHoursFrom);
				job.put(DetailedSearchJSONParameters.HOURSTO.paramName, sHoursTo);
				job.put(DetailedSearchJSONParameters.SERIALSERIES.paramName, sSerialSeries);
				job.put(DetailedSearchJSONParameters.DRIVE.paramName, sDrive);
			}
			else if (current.contains("machinery") || current.contains("construction")){
				job.put(DetailedSearchJSONParameters.YEARFROM.paramName, sYearFrom);
				job.put(DetailedSearchJSONParameters.YEARTO.paramName, sYearTo);
				job.put(DetailedSearchJSONParameters.HOURSFROM.paramName, sHoursFrom);
				job.put(DetailedSearchJSONParameters.HOURSTO.paramName, sHoursTo);
				job.put(DetailedSearchJSONParameters.SERIALSERIES.paramName, sSerialSeries);
				job.put(DetailedSearchJSONParameters.DRIVE.paramName, sDrive);
				job.put(DetailedSearchJSONParameters.HPFROM.paramName, sHPFrom);
				job.put(DetailedSearchJSONParameters.HPTO.paramName, sHPTo);
				job.put(DetailedSearchJSONParameters.CAPACITYFROM.paramName, sCapacityFrom);
				job.put(DetailedSearchJSONParameters.CAPACITYTO.paramName, sCapacityTo);
			}
			else if (current.contains("aircraft")){
				job.put(DetailedSearchJSONParameters.YEARFROM.paramName, sYearFrom);
				job.put(DetailedSearchJSONParameters.YEARTO.paramName, sYearTo);
				job.put(DetailedSearchJSONParameters.HOURSFROM.paramName, sHoursFrom);
				job.put(DetailedSearchJSONParameters.HOURSTO.paramName, sHoursTo);
				job.put(DetailedSearchJSONParameters.SERIALSERIES.paramName, sSerialSeries);
				job.put(DetailedSearchJSONParameters.REGISTRATION.paramName, sRegistration);
			}

			// This flag is added for every industry. An industry that matches no branch sends only
			// the keyword, the price range when not searching auctions, and this flag.
			job.put("bLogImpression", "True");

		} catch (JSONException e) {}

		return job;
	}
	
	/**
	 * Adds to the map of parameters that are getting sent off with the request. 
	 * <br><BR>Check to see if the value of the parameter has a value. 
	 * If one does, then it gets added to the collection. 
	 * <br>If it is null, or empty, the param is not added. 
	 * 
	 * @param sParameter		String representing the key name of the property that we will send.
	 * @param sValue			String representation of the value of the property we will send as a parameter.
	 * @param hmMap				Map that contains the parameters we will be sending off for the query.
	 */
	private void addParam(String sParameter, String sValue, Map hmMap) {
		// hmMap is a raw Map, so no type checks apply, and an existing key is overwritten by the
		// new value.
		if (sValue != null && !sValue.isEmpty())
			hmMap.put(sParameter, sValue);
	}

}
