/*
 * Formats a number as the country code and a space, followed by the area code and subscriber
 * groups run together. UK numbers get one extra space after the area code, giving "44 12 34567890"
 * versus "1 5551234567".
 */
package tallenix.tradepubs.template.phonenumber.format;

import tallenix.tradepubs.template.phonenumber.CountryCodes;
import tallenix.tradepubs.template.phonenumber.PhoneNumber;

public class IntelePeerPhoneFormat implements PhoneFormat
{

	@Override
	public String format(PhoneNumber phoneNumber)
	{

		String result = phoneNumber.getCountryCode() + " " + phoneNumber.getAreaCode() + getPostAreaCode(phoneNumber);

		for (int i = 0; i < phoneNumber.getSubscriberNumbers().size(); i++)
			result += phoneNumber.getSubscriberNumber(i);

		return result.trim();
	}

	private String getPostAreaCode(PhoneNumber phoneNumber)
	{

		return phoneNumber.getCountryCode().equalsIgnoreCase(CountryCodes.UK) ? " " : "";

	}
}
