/*
 * Picks the subclass for a country code, "1" for US and "44" for UK, then has it parse the text.
 * Any other code raises UnsupportedOperationException, and text the subclass cannot parse raises
 * IllegalArgumentException.
 */
package tallenix.tradepubs.template.phonenumber;

public class PhoneNumberFactory { 
 
	public PhoneNumber create(String countryCode, String phoneNumber) throws UnsupportedOperationException, IllegalArgumentException 
	{
		PhoneNumber parsedPhoneNumber = null; 
		
		if (countryCode.equalsIgnoreCase(CountryCodes.US)) 
			parsedPhoneNumber = new UnitedStatesPhoneNumber();
		else if (countryCode.equalsIgnoreCase(CountryCodes.UK))  
			parsedPhoneNumber = new UnitedKingdomPhoneNumber();
		else 
			throw new UnsupportedOperationException("Unsupported country code: " + countryCode); 	
		
		parsedPhoneNumber.parse(phoneNumber); 
		return parsedPhoneNumber; 
	}
}
