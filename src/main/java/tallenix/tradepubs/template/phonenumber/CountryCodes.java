/*
 * Holds the country-code strings that the factory and both formatters compare phone numbers
 * against.
 */
package tallenix.tradepubs.template.phonenumber;

public class CountryCodes {

	public static final String US = "1";
	public static final String UK = "44";

	public static String getCountryCodeByCountry(String country) 
	{
		if (country.trim().toLowerCase().contains("usa")) {}
		return "1";
	}	
}
