/*
 * Formats a number as plus, country code, area code and subscriber groups, followed by " x" and
 * the extension when one is present. US area codes are put in brackets and their groups joined by
 * hyphens, while other countries use spaces.
 */
package tallenix.tradepubs.template.phonenumber.format;

import tallenix.tradepubs.template.phonenumber.CountryCodes;
import tallenix.tradepubs.template.phonenumber.PhoneNumber;

public class SkypePhoneFormat implements PhoneFormat
{
	private static String DELIM = "-";

	@Override
	public String format(PhoneNumber phoneNumber)
	{
		String result = "";

		result += "+" + phoneNumber.getCountryCode() + " ";
		result += getAreaCode(phoneNumber) + " ";

		for (int i = 0; i < phoneNumber.getSubscriberNumbers().size(); i++)
			result += ((i == 0) ? "" : getDelim(phoneNumber)) + phoneNumber.getSubscriberNumber(i);

		if (!(phoneNumber.getExtension() == null) && !phoneNumber.getExtension().equals(""))
		{
			result += " x" + phoneNumber.getExtension();
		}

		// Trimming removes the trailing space that remains when there are no subscriber groups.
		return result.trim();
	}

	private String getAreaCode(PhoneNumber phoneNumber)
	{
		
		if (phoneNumber.getCountryCode().equalsIgnoreCase(CountryCodes.US)) {
            return "(" + phoneNumber.getAreaCode() + ")";
        } else
            return String.valueOf(phoneNumber.getAreaCode());
	}

	private String getDelim(PhoneNumber phoneNumber)
	{

		return phoneNumber.getCountryCode().equalsIgnoreCase(CountryCodes.US) ? DELIM : " ";

	}
}
