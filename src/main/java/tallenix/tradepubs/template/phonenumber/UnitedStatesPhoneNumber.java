/*
 * Parses North American numbers with an optional +1 prefix, optional parentheses around the area
 * code, dot, dash or space separators, and an optional x or ext extension.
 */
package tallenix.tradepubs.template.phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitedStatesPhoneNumber extends PhoneNumber {

    /**
     * Group 2 is the area code, groups 3 and 4 are the exchange and line, and group 7 is the
     * extension digits; for example "(555) 123-4567 ext. 89" yields 555, 123, 4567 and 89.
     */
    private static Pattern US_PHONE_REGEX = Pattern.compile("(\\+?1[\\s\\-]?)?\\(?([0-9]{3})\\)?[-. ]*([0-9]{3})[-. ]*([0-9]{4})(\\s*(x|ext)\\.?\\s*([0-9]+))?");

    public UnitedStatesPhoneNumber() {
        setCountryCode(CountryCodes.US);
    }

    @Override
    public void parse(String phoneNumber) throws IllegalArgumentException {
        if (phoneNumber == null || phoneNumber.equals(""))
            throw new IllegalArgumentException("Null or empty phone number");

        Matcher m = US_PHONE_REGEX.matcher(phoneNumber);

        // matches() requires the pattern to cover the whole string, so any leading or trailing
        // text makes the parse fail.
        if (!m.matches())
            throw new IllegalArgumentException("Cannot parse US phone number from: " + phoneNumber);

        setCountryCode(CountryCodes.US);
        setAreaCode(getGroup(m, 2));
        appendSubscriberNumber(getGroup(m, 3));
        appendSubscriberNumber(getGroup(m, 4));
        setExtension(getGroup(m, 7));
    }
}
