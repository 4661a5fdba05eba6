/*
 * Creates accounts in two ways, through the login screen's register link and through the
 * standalone website form, and checks server refusals, local field checks and what lands in the
 * saved credentials. form fills every text field with fixed values and puts the given email in
 * both email fields; each test then picks a state with pick and sends with register. Being logged
 * in is checked on the saved credentials as well as on the menu's rows.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tallenix.tradepubs.template.activities.RegisterToWebsite;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.JSONRequests;

/** The register job: a new account from the login screen's register link, then logged in; the website form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String REGISTERED = "Your account has been created and you are now logged in.";

    /** From the start: pick USA, open the login screen, follow its register link, fill the form for the email. */
    private static AppHost form(String email) {
        AppHost host = AppHost.toMain();
        host.click("Log In");
        host.click("New user? Register");
        // The language list has come when its first entry shows.
        host.until("the form", 20000, () -> AppHost.viewWithText("English") != null);
        AppHost.type(R.id.etFirstName, "Pat");
        AppHost.type(R.id.etLastName, "Newman");
        AppHost.type(R.id.etEmail, email);
        // The same email in the confirm field lets the match check pass; one test overwrites it
        // afterwards to fail that check.
        AppHost.type(R.id.etConfirmUsername, email);
        AppHost.type(R.id.editTextPassword, "newpass1");
        AppHost.type(R.id.etConfirmPassword, "newpass1");
        AppHost.type(R.id.etPhone, "555-222-3333");
        AppHost.type(R.id.etAddress, "1 Main St");
        AppHost.type(R.id.etCity, "Phoenix");
        AppHost.type(R.id.etPostalCode, "85001");
        return host;
    }

    private static void pick(AppHost host, int id, String entry) {
        // Clicking the field opens its list; the entry is then clicked by its text.
        host.current.findViewById(id).performClick();
        host.click(entry);
    }

    private static void register(AppHost host) {
        host.current.findViewById(R.id.buttonRegister).performClick();
        host.run(100);
    }

    @Test
    public void registerANewUserThenLogInAsThem() {
        AppHost host = form("pat.newman@example.com");
        // The state must come from the chosen country's list, and Arizona is one of USA's.
        pick(host, R.id.tvState, "Arizona");
        register(host);
        host.until("the welcome", 20000, () -> AppHost.viewWithText(REGISTERED) != null);
        host.click("OK");
        host.until("the menu's log-out row", 20000, () -> AppHost.viewWithText("Log Out") != null);
        // The auth hash starts with the email and a || separator, so it belongs to the account
        // just made.
        assertTrue(AppHost.credentials().getString("sUserAuthIDHash", "").startsWith("pat.newman@example.com||"));
        // First and last name joined by a space in lower case: Pat and Newman give pat newman.
        assertEquals("pat newman", AppHost.credentials().getString("sUserDisplayName", ""));

        host.click("Log Out");
        host.click("OK");
        host.until("the menu's log-in row", 20000, () -> AppHost.viewWithText("Log In") != null);
        host.click("Log In");
        host.submitLogIn("pat.newman@example.com", "newpass1");
        // The wait is on the saved credentials, not on the screen.
        host.until("logged in again", 20000, () -> Utils.isUserLoggedIn(AppHost.credentials()));
        // The same name after a fresh log-in shows it comes with the account, not only from the
        // registration step.
        assertEquals("pat newman", AppHost.credentials().getString("sUserDisplayName", ""));
    }

    @Test
    public void aTakenUserNameShowsTheServersMessage() {
        AppHost host = form("dealer@example.com");
        pick(host, R.id.tvState, "Arizona");
        register(host);
        // The dealer user name already exists, so the server refuses and its message is shown as
        // sent.
        host.until("the refusal", 20000, () -> AppHost.viewWithText("The user name dealer@example.com is already taken.") != null);
        assertFalse(Utils.isUserLoggedIn(AppHost.credentials()));
    }

    @Test
    public void aBadFieldShowsItsMessageAndNothingIsSent() {
        AppHost host = form("casey@example.com");
        // The confirmation differs only in its .org ending, enough to fail the match check.
        AppHost.type(R.id.etConfirmUsername, "casey@example.org");
        register(host);
        host.until("the email check", 20000, () -> AppHost.viewWithText("Emails don't match") != null);
        host.click("Retry");

        // A state typed for a country without a list stays behind when USA is picked again.
        AppHost.type(R.id.etConfirmUsername, "casey@example.com");
        // Germany has no state list, so the state is typed into the free text field.
        pick(host, R.id.tvCountry, "Germany");
        AppHost.type(R.id.etState, "Atlantis");
        pick(host, R.id.tvCountry, "USA");
        register(host);
        host.until("the state check", 20000, () -> AppHost.viewWithText("Please select a state from the given country") != null);
        // A further run gives any request sent by mistake time to answer; neither the welcome nor
        // a log-in may appear.
        host.run(500);
        assertNull(AppHost.viewWithText(REGISTERED));
        assertFalse(Utils.isUserLoggedIn(AppHost.credentials()));
    }

    @Test
    public void theWebsiteFormRegistersAnAccountWhoseNameIsFree() {
        // No first start runs here, so the settings the activity reads are seeded first.
        AppHost.seedSettings();
        AppHost host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterToWebsite.class));
        int[] fields = {R.id.etFirstName, R.id.etLastName, R.id.etAddress, R.id.etCity, R.id.etPostalCode, R.id.etPhone,
                R.id.etEmail, R.id.etUsername, R.id.etRetypeUsername, R.id.editTextPassword, R.id.etRetypePassword};
        String[] values = {"Robin", "Field", "2 Elm St", "Tucson", "85701", "555-444-1212",
                "robin@example.com", "dealer@example.com", "dealer@example.com", "webpass1", "webpass1"};
        // Each field takes the value at the same index; both arrays hold eleven entries.
        for (int i = 0; i < fields.length; i++) AppHost.type(fields[i], values[i]);
        Spinner states = host.current.findViewById(R.id.spStates);
        // The spinner is set by Arizona's index in states_array, the array it is expected to show.
        states.setSelection(java.util.Arrays.asList(host.current.getResources().getStringArray(R.array.states_array)).indexOf("Arizona"));
        host.click("Register");
        host.until("the refusal", 20000, () -> AppHost.viewWithText("The user name dealer@example.com is already taken.") != null);
        host.click("OK");

        // Only the two user name fields change; every other field keeps its first value.
        AppHost.type(R.id.etUsername, "robin@example.com");
        AppHost.type(R.id.etRetypeUsername, "robin@example.com");
        host.click("Register");
        host.until("the welcome", 20000, () -> AppHost.viewWithText("You are now registered.") != null);
        host.click("OK");
        assertEquals(Activity.RESULT_OK, shadowOf(host.current).getResultCode());
        // A direct log-in request with the new name and password for Construction shows the
        // account now exists on the server.
        assertTrue(new JSONRequests(host.current).ValidateUser("robin@example.com", "webpass1", "Construction").bSuccess);
    }
}
