/*
 * Robolectric tests that drive the app through AppHost as a user would: each test logs in from the
 * side menu, waits with until for text to appear on screen, and then checks the stored
 * credentials, the rows of the watch list, or what Settings writes. The helpers list and rows read
 * the list currently on screen. Every waiting step has a limit of 20000 ms, so a screen that never
 * appears fails the test.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.utilities.ApplicationData;

/** The account job: log in and out, the watch list, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The wrong-password test waits for this message to appear on screen.
     */
    private static final String FAILED = "Login Failed. Please check your username/password and try again.";

    /** From the start: pick USA, open the login screen from the side menu and submit. */
    private static AppHost logIn(String user, String password) {
        // logIn starts at Main so the side menu's Log In row exists; it returns without waiting
        // for the result, so callers wait with until themselves.
        AppHost host = AppHost.toMain();
        host.click("Log In");
        host.submitLogIn(user, password);
        return host;
    }

    @Test
    public void logInThenOut() {
        AppHost host = logIn("dealer@example.com", "secret1");
        host.until("the menu's log-out row", 20000, () -> AppHost.viewWithText("Log Out") != null);
        // The stored auth hash starts with the user name and then the "||" separator.
        assertTrue(AppHost.credentials().getString("sUserAuthIDHash", "").startsWith("dealer@example.com||"));
        assertEquals("Dana Dealer", AppHost.credentials().getString("sUserDisplayName", ""));

        host.click("Settings");
        host.until("the account row", 20000, () -> AppHost.viewWithText("dealer@example.com") != null);

        host.click("Log Out");
        host.click("OK");
        host.until("the menu's log-in row", 20000, () -> AppHost.viewWithText("Log In") != null);
        // Logging out clears the credentials, so isUserLoggedIn turns false and the display name
        // reads back as the default "".
        assertFalse(Utils.isUserLoggedIn(AppHost.credentials()));
        assertEquals("", AppHost.credentials().getString("sUserDisplayName", ""));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStaysLoggedOut() {
        AppHost host = logIn("dealer@example.com", "wrong");
        host.until("the failure", 20000, () -> AppHost.viewWithText(FAILED) != null);
        assertFalse(Utils.isUserLoggedIn(AppHost.credentials()));
    }

    @Test
    public void watchListShowsAnIndustryPagesAndRemoves() {
        AppHost host = logIn("dealer@example.com", "secret1");
        host.until("logged in", 20000, () -> AppHost.viewWithText("Log Out") != null);
        host.click("Watch List");
        // The drop-down opens on Farm: the dealer watches two farm listings.
        host.until("the farm rows", 20000, () -> rows(host) == 2);

        host.click("Construction");
        // The first page of Construction shows 25 rows.
        host.until("the first page", 20000, () -> rows(host) == 25);
        ListView list = list(host);
        // Selecting the last row (index 24) scrolls the list to its end, which loads the next
        // page: 25 rows grow to 28.
        list.setSelection(24);
        host.until("the second page", 20000, () -> rows(host) == 28);

        list.setSelection(0);
        // Giving the UI 200 ms lets the list lay out its rows again after scrolling back, so
        // getChildAt(0) is the first row.
        host.run(200);
        View icon = list(host).getChildAt(0).findViewById(R.id.listView_WatchListIcon);
        assertNotNull(icon);
        icon.performClick();
        // Removing one watched listing takes the 28 rows to 27.
        host.until("the row removed", 20000, () -> rows(host) == 27);

        // Another industry after paging lists that industry's first page alone.
        host.click("Farm");
        // The Farm rows come back as 2, not 2 added to Construction's 27.
        host.until("the farm rows again", 20000, () -> rows(host) == 2);
    }

    @Test
    public void settingsRegionAndCurrencyReachTheNextRequests() {
        AppHost host = logIn("buyer@example.com", "secret2");
        host.until("logged in", 20000, () -> AppHost.viewWithText("Log Out") != null);
        host.click("Settings");
        host.click("Currency");
        host.click("Euro (EUR)");
        host.until("the currency row", 20000, () -> AppHost.viewWithText("EUR") != null);
        // What Settings writes is what the listing screens read.
        assertEquals("EUR", ApplicationData.getCurrencyCode(host.current));

        host.click("Region");
        host.click("North America");
        host.click("Canada");
        assertEquals("ca", Utils.GetSelectedRegion(host.current).TopLevelDomain);

        host.click("Watch List");
        host.until("priced rows", 20000, () -> rows(host) == 2);
        // On failure, the message lists every text on screen; a price in euro starts with "€ ".
        assertTrue(AppHost.texts().toString(), AppHost.texts().stream().anyMatch(t -> t.startsWith("€ ")));
        list(host).getChildAt(0).findViewById(R.id.listView_WatchListIcon).performClick();
        host.until("the row removed", 20000, () -> rows(host) == 1);
        // The listing-service call went to the Canadian host's path.
        String recent = Utils.GetRecentRequests(AppHost.credentials()).toString().replace("\\/", "/");
        assertTrue(recent, recent.contains("listings-ca.example/listingsservicesecure/ListingsAPI_1_0.svc/rest/EditWatchlist"));
    }

    /** The rows the watch list shows (-1 before it shows). */
    private static int rows(AppHost host) {
        ListView list = list(host);
        // The footer rows are taken off the count, so only listings are counted; the result is -1
        // while no list is on screen or it has no adapter yet.
        return list == null || list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private static ListView list(AppHost host) {
        View v = host.current.findViewById(android.R.id.list);
        // The isShown check means a list hidden behind another screen counts as absent.
        return v instanceof ListView && v.isShown() ? (ListView) v : null;
    }
}
