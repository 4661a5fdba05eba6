/*
 * Parses UK numbers from free text by stripping every non-digit, requiring 10 or 12 digits, and
 * splitting them into a two-digit area code and four two-digit subscriber groups.
 */
package tallenix.tradepubs.template.phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitedKingdomPhoneNumber extends PhoneNumber
{

	private static String NORMALIZE_REGEX = "[^\\d]";

	/**
	 * Group 2 is the area code and groups 4, 6, 8 and 10 are the subscriber pairs; for example
	 * "+44 12 3456 7890" normalises to 441234567890, giving area 12 and groups 34, 56, 78, 90.
	 */
	private static Pattern UK_PHONE_REGEX = Pattern.compile("^(44)?((\\d){2})((\\d){2})((\\d){2})((\\d){2})((\\d){2})$");

	public UnitedKingdomPhoneNumber()
	{
		setCountryCode(CountryCodes.UK);
	}

	@Override
	public void parse(String phoneNumber) throws IllegalArgumentException
	{
		if (phoneNumber == null || phoneNumber.equals(""))
			throw new IllegalArgumentException("Null or empty phone number");

		// For this implementation, numbers must be either 10 or 12 digits, so to
		// normalize, just remove all non-digits.
		phoneNumber = phoneNumber.replaceAll(NORMALIZE_REGEX, "");

		// A 12-digit string matches only if it begins with 44, while a 10-digit string matches
		// without that prefix.
		if (phoneNumber.length() != 10 && phoneNumber.length() != 12)
			throw new IllegalArgumentException("UK phone numbers must have either 10 or 12 digits.");

		Matcher m = UK_PHONE_REGEX.matcher(phoneNumber);

		if (!m.matches())
			throw new IllegalArgumentException("Cannot parse UK phone number from: " + phoneNumber);
		setCountryCode(CountryCodes.UK);
		setAreaCode(getGroup(m, 2));
		appendSubscriberNumber(getGroup(m, 4));
		appendSubscriberNumber(getGroup(m, 6));
		appendSubscriberNumber(getGroup(m, 8));
		appendSubscriberNumber(getGroup(m, 10));

	}
}
