/*
 * Checks rules of the app's own classes directly, with no screens: phone number parsing and
 * formatting per country code, a parameter list's query strings, and the environment chosen from
 * settings.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tallenix.tradepubs.template.classes.ParamList;
import tallenix.tradepubs.template.classes.RequestParam;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.Environment;
import tallenix.tradepubs.template.phonenumber.PhoneNumberFactory;
import tallenix.tradepubs.template.phonenumber.format.IntelePeerPhoneFormat;

/** Rules of the app's own code that the jobs rest on, run with the app's manifest and resources. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void phoneNumbersParseAndFormatPerCountry() {
        PhoneNumberFactory factory = new PhoneNumberFactory();
        // ext. 89 becomes x89, and ten US digits take the (555) 123-4567 form.
        assertEquals("+1 (555) 123-4567 x89", factory.create("1", "+1 (555) 123-4567 ext. 89").toString());
        assertEquals("+44 20 12 34 56 78", factory.create("44", "+44 (20) 1234 5678").toString());
        // The second format drops the plus and keeps the last eight digits together: 44, 20,
        // 12345678.
        assertEquals("44 20 12345678", new IntelePeerPhoneFormat().format(factory.create("44", "2012345678")));
        assertThrows(IllegalArgumentException.class, () -> factory.create("1", "12-34"));
        // Nine digits after 44 are refused where the ten above pass.
        assertThrows(IllegalArgumentException.class, () -> factory.create("44", "123456789"));
        // Code 49 has no format at all, which raises a different exception from bad digits.
        assertThrows(UnsupportedOperationException.class, () -> factory.create("49", "0301234567"));
    }

    @Test
    public void aParameterListGivesItsQueryAgainAfterTheHashForm() {
        ParamList<RequestParam> params = new ParamList<>();
        params.add(new RequestParam("a", "1"));
        params.add(new RequestParam("b", "2"));
        // The hash form joins pairs with commas and has no leading question mark.
        assertEquals("a=1,b=2", params.getParamStringForHash(true));
        assertEquals("?a=1&b=2", params.getParamString());
        // Asked twice, the query is unchanged, so neither the hash form nor a first call alters
        // the list.
        assertEquals("?a=1&b=2", params.getParamString());
    }

    @Test
    public void environmentComesFromTheCredentialsSettings() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        prefs.edit().putInt("nEnvironment", 3).commit();
        // getEnvironment also sets Utils.eEnvironment; 3 gives LOCAL.
        assertEquals(3, Utils.getEnvironment(prefs));
        assertEquals("LOCAL", Utils.eEnvironment.name());
        prefs.edit().putInt("nEnvironment", 7).commit();
        // 7 is out of range and falls back to 2.
        assertEquals(2, Utils.getEnvironment(prefs));
        assertEquals(Environment.STG, Environment.getEnvironment("Stg"));
        // Names match without regard to case, and an unknown name gives LIVE.
        assertEquals(Environment.LIVE, Environment.getEnvironment("elsewhere"));
    }
}
