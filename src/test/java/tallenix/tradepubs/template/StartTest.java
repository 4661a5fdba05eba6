/*
 * Starts the app as a launcher would and checks the first start's region choice, the Main screen
 * it leads to, and that a second start skips the picker; a second test makes the installed version
 * count as out of date and checks that the splash stays.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tallenix.tradepubs.template.activities.RegionPreferenceActivity;
import tallenix.tradepubs.template.activities.SplashActivity;
import tallenix.tradepubs.template.classes.Utils;

/** The start job: splash, region picker on the first start, Main with its side menu and landing rows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartPicksARegionThenMainShowsMenuAndLanding() {
        AppHost host = new AppHost();
        // null means a plain start with no link.
        host.launch(null);
        host.until("the region picker", 20000, () -> host.current instanceof RegionPreferenceActivity && AppHost.viewWithText("Europe") != null);
        host.click("North America");
        host.click("Canada");
        host.until("Main", 20000, () -> host.current instanceof Main && AppHost.viewWithText("Charter Aircraft") != null);
        // Canada is saved as the region with the top-level domain ca.
        assertEquals("ca", Utils.GetSelectedRegion(host.current).TopLevelDomain);

        List<String> texts = AppHost.texts();
        // side-menu rows from navigation_array, then the landing rows (group 2 from index 2)
        for (String row : new String[]{"Watch List", "Log In", "Settings", "Online Auctions App", "Construction", "Detailed Search"})
            assertTrue(row + " in " + texts, texts.contains(row));
        // Main opens on Home, not on a menu row's screen.
        assertEquals("Home", ((android.widget.TextView) host.current.findViewById(R.id.title)).getText().toString());

        // A second start remembers the region and goes straight to Main.
        AppHost again = new AppHost();
        again.launch(null);
        again.until("Main again", 20000, () -> again.current instanceof Main);
    }

    @Test
    public void aDeprecatedVersionKeepsTheSplashWithItsMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the launch so the start sees 4.10.0 as the app's version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.10.0";
        AppHost host = new AppHost();
        host.launch(null);
        String message = app.getString(R.string.AppicationOutOfDate);
        host.until("the out-of-date message", 20000, () -> AppHost.viewWithText(message) != null);
        // A longer run in which the splash must not hand over to any other screen.
        host.run(3000);
        assertTrue(host.current instanceof SplashActivity);
        assertNotNull(AppHost.viewWithText(message));
    }
}
