/*
 * Holds the result of a city/airport lookup: a list of CityAirport entries plus a success flag and
 * message.
 */
package tallenix.tradepubs.template.classes;

import java.util.ArrayList;

public class CityAirportHelper {

	/**
	 * Created empty by the constructor, so callers can add or iterate without a null check.
	 */
	public ArrayList<CityAirport> lstAirportCity;
	public String sMessage;
	public boolean bSuccess;
	
	public CityAirportHelper() {
		this.lstAirportCity = new ArrayList<CityAirport>();
		// Success defaults to true; sMessage is left null until something sets it.
		bSuccess = true;
	}
	
}
