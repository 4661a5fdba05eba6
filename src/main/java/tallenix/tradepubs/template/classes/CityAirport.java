/*
 * A serializable record of an airport code and name with its city, state and coordinates as
 * strings, plus a coordinates flag that defaults to false.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

public class CityAirport implements Serializable
{

	private static final long	serialVersionUID	= 3800304087444409732L;

	public boolean	bHasCoordinates	= false;
	public String	sAirportCode	= "";
	public String	sAirportName	= "";
	public String	sCity			= "";
	public String	sState			= "";
	public String	sLat			= "";
	public String	sLong			= "";

}
