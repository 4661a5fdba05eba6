/*
 * Drives the app under Robolectric from the first start into the side menu's parts, attachment and
 * charter screens, and checks what each search lists and what a chosen row's details show. Every
 * test starts a fresh host with open, then alternates clicks or typed values with until waits,
 * because answers come after the click rather than at once. The helpers shown and find only look
 * and never wait, so they are used inside an until condition or after one has passed.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import tallenix.tradepubs.template.classes.CityAirport;
import tallenix.tradepubs.template.classes.Part;

/** Parts search and details, attachment search with a fits-to model, charter aircraft near a city. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** From the first start to Main, then the side-menu row. */
    private static AppHost open(String menuRow) {
        // The menu row is clicked on the same host that passed the first start, so the caller goes
        // on from the screen that row opens.
        AppHost host = AppHost.toMain();
        host.click(menuRow);
        return host;
    }

    private static boolean shown(String text) {
        // A null from viewWithText means the text is not on screen at this moment.
        return AppHost.viewWithText(text) != null;
    }

    @Test
    public void aPartSearchFindsTheMatchingPartsAndOpensOne() {
        AppHost host = open("Parts Search");
        // Lower case and no dash: the three numbers expected below all begin 1R-07, so the search
        // must ignore both case and the dash.
        AppHost.type(R.id.partnumber, "1r07");
        host.click("Search");
        host.until("the parts", 20000, () -> shown("1R-0750"));
        // starts-with within Construction, in part-number order: the trucks part with the same prefix is left out
        ListView list = find(ListView.class, android.R.id.list);
        StringBuilder numbers = new StringBuilder();
        // Rows that are not a Part are skipped, and each number gets a trailing space, which is
        // why the expected string ends in one.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getItemAtPosition(i) instanceof Part) numbers.append(((Part) list.getItemAtPosition(i)).getPartNumber()).append(' ');
        assertEquals("1R-0716 1R-0750 1R-0751 ", numbers.toString());
        assertTrue(shown("SAVE 23%") && shown("CALL FOR PRICE"));

        host.click("1R-0750");
        host.until("the part's details", 20000, () -> shown("Part Number: 1R-0750"));
        assertTrue(shown("Plains Parts Supply") && shown("Fuel filter element, advanced efficiency."));
        assertTrue(shown("Phone: 402-555-0101") && shown("Quantity: 40"));
        assertTrue(shown("Manufacturer: Caterpillar D6T"));
    }

    @Test
    public void aTooShortPartNumberShowsItsMessageAndNoMatchShowsNoResults() {
        AppHost host = open("Parts Search");
        AppHost.type(R.id.partnumber, "1R");
        host.click("Search");
        // Two characters is one short of the minimum of three; the toast is read straight after
        // the click, with no wait.
        assertEquals("Part Number must be at least 3 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("Starts With"));

        // "Exact" on the switch: a prefix no longer matches, and the empty answer is no error dialog
        host.click("Exact");
        // 1R-07 begins all three numbers found before but equals none of them, so an exact match
        // finds nothing.
        AppHost.type(R.id.partnumber, "1R-07");
        host.click("Search");
        host.until("the empty list", 20000, () -> shown("No results found. Please refine your search."));
        assertTrue(host.current instanceof Main);
    }

    @Test
    public void anAttachmentSearchWithAFitsModelListsOnlyMatchingAttachments() {
        AppHost host = open("Attachments");
        host.click("Attachment Category");
        host.click("Buckets");
        host.click("Fits Category");
        host.click("Excavators");
        host.click("Fits Manufacturer");
        // only machines the chosen buckets fit are offered
        host.until("fits manufacturers", 20000, () -> shown("Komatsu"));
        // One maker present and another absent together show the list was filtered, not merely
        // slow to fill.
        assertFalse(shown("Bobcat"));
        host.click("Caterpillar");
        host.click("Fits Model");
        host.until("fits models", 20000, () -> shown("323"));
        host.click("320");
        host.click("Search");
        host.answerPermissions(false);
        host.until("attachment listings", 20000, () -> shown("2021 Caterpillar GP Bucket 42in"));
        // A bucket titled with another maker's model still matches, so the filter goes by the fits
        // model, not by the bucket's own maker.
        assertTrue(shown("2019 Werk-Brau PC200 Dig Bucket"));
        // A bucket of the chosen maker but titled for a loader is left out.
        assertFalse(shown("2017 Caterpillar Loader Bucket 3yd"));
        host.click("2021 Caterpillar GP Bucket 42in");
        host.until("the attachment's details", 20000, () -> shown("Omaha, NE, USA") && shown("Watch"));
    }

    @Test
    public void aCharterSearchByCityListsAircraftNearIt() {
        AppHost host = open("Charter Aircraft");
        host.click("City / Airport");
        // A second window plus a window on the current activity means the dialog is up and find
        // can reach its field.
        host.until("the city/airport dialog", 20000, () -> AppHost.windows().size() > 1 && host.current.getWindow() != null);
        find(EditText.class, R.id.etInput).setText("linc");
        host.until("cities and airports", 20000, () -> shown("Lincoln Airport (LNK)"));
        // the city row, not the airport (whose second line also reads "Lincoln, NE")
        ListView places = find(ListView.class, R.id.lvLocations);
        // If row 0 is the airport, which carries coordinates, the city is row 1, else row 0;
        // Lincoln Airport (LNK) first gives city = 1.
        int city = ((CityAirport) places.getItemAtPosition(0)).bHasCoordinates ? 1 : 0;
        // getChildAt counts laid-out rows; the list is not scrolled, so child index and item
        // position agree for these top rows.
        places.performItemClick(places.getChildAt(city), city, 0);
        // One window again means the dialog closed and the chosen city now shows on the form.
        host.until("the chosen city", 20000, () -> AppHost.windows().size() == 1 && shown("Lincoln, NE"));
        host.click("Search Radius");
        host.click("100");
        host.click("Search");
        host.answerPermissions(false);
        host.until("charter listings", 20000, () -> shown("Capital City Jet Charter"));
        // Omaha is ~50 miles away; Wichita, Denver and Dallas are beyond 100
        assertTrue(shown("Heartland Air Charter"));
        assertFalse(shown("Air Capital Charters") || shown("Front Range Aviation") || shown("Lone Star Jets"));
        host.click("Capital City Jet Charter");
        host.until("the charter's details", 20000, () -> shown("Watch") && shown("Specifications"));
    }

    /**
     * Looks from the last window back to the first, so the topmost dialog wins when an id occurs
     * more than once; a view of the wrong type is passed over, and none found fails with the id's
     * number.
     */
    private static <T extends View> T find(Class<T> type, int id) {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (type.isInstance(v)) return type.cast(v);
        }
        throw new AssertionError("no view " + id);
    }
}
