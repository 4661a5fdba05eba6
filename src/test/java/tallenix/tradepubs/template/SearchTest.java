/*
 * Drives searching from three entry points, the side menu's quick find field, the detailed search
 * form with its range dialogs, and site links handed to the app, and checks the listings each one
 * reaches. constructionSearch opens the form with an industry set, search sends it and waits for
 * rows, and pick chooses from whatever list dialog is on top. list and firstList find that
 * dialog's list by walking the top window's views. Results are read as Listing objects from
 * listingRows, and opened screens are told apart by the fragment content returns.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.constants.DetailsConstants;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.ModelsFragment;
import tallenix.tradepubs.template.fragments.Search.DetailedSearch.SearchFragment;

/** The search job: quick find from the side menu, the detailed search screen, and site links opened in the app. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The detailed search, opened from the side menu, with Construction chosen. */
    private static AppHost constructionSearch() {
        AppHost host = AppHost.toMain();
        host.click("Detailed Search");
        // Waits for the fragment before clicking, since the Industry row belongs to it.
        host.until("the search screen", 20000, () -> host.content() instanceof SearchFragment);
        host.click("Industry");
        host.click("Construction");
        return host;
    }

    /** Searches, denies the location question and waits for the results. */
    private static void search(AppHost host) {
        host.current.findViewById(R.id.btnsearch).performClick();
        // The search asks for location; denying it still gives results.
        host.answerPermissions(false);
        host.until("the results", 20000, () -> !host.listingRows().isEmpty());
        // A further run after the first rows appear, before the caller counts them.
        host.run(300);
    }

    /** Picks an entry of the list dialog on top, scrolled into view as a person would. */
    private static void pick(AppHost host, String entry) {
        // Waits until the top window holds a list with at least one entry.
        host.until("the list", 20000, () -> list() != null && list().getAdapter() != null && list().getAdapter().getCount() > 0);
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) list.setSelection(i);
        // A short run lets the list lay out its rows before the click.
        host.run(50);
        host.click(entry);
    }

    private static ListView list() {
        List<View> windows = AppHost.windows();
        // The last window is the one on top.
        View top = windows.get(windows.size() - 1);
        return top instanceof ViewGroup ? firstList((ViewGroup) top) : null;
    }

    private static ListView firstList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof ListView) return (ListView) c;
            // Depth first: the first ListView met at any depth is returned; a matching child is
            // searched twice, once to test and once to return.
            if (c instanceof ViewGroup && firstList((ViewGroup) c) != null) return firstList((ViewGroup) c);
        }
        return null;
    }

    private static void quickFind(AppHost host, String text) {
        EditText field = AppHost.hinted("Quick Find");
        // Focus, then text, then the keyboard's search action, as a person would finish the field.
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(50);
    }

    @Test
    public void quickFindByCodeOpensTheListingAndByWordOpensSearch() {
        AppHost host = AppHost.toMain();
        // A quick find code typed in lower case opens its listing, 300101.
        quickFind(host, "ct32ex");
        host.until("the listing", 20000, () -> host.content() instanceof DetailsFragment);
        assertEquals(300101, ((Listing) host.content().getArguments().getSerializable("oListing")).ListingID);

        host.current.onBackPressed();
        // A word that is not a code opens the search screen with the word filled in.
        quickFind(host, "excavator");
        host.until("the search screen", 20000, () -> host.content() instanceof SearchFragment && AppHost.viewWithText("excavator") != null);
    }

    @Test
    public void unknownCodeIsNotFoundAndAGoneListingOffersSimilarOnes() {
        AppHost host = AppHost.toMain();
        quickFind(host, "zz99zz");
        // The code is echoed in upper case: zz99zz shows as ZZ99ZZ.
        host.until("the not-found message", 20000, () -> AppHost.viewWithText("No listing was found for quick find code ZZ99ZZ.") != null);
        host.click("OK");
        assertFalse(host.content() instanceof DetailsFragment);

        quickFind(host, "KM21LC");
        // Yes accepts the offer of similar listings for a listing no longer on the site.
        host.click("Yes");
        host.answerPermissions(false);
        host.until("similar listings", 20000, () -> !host.listingRows().isEmpty());
        // Every similar row has the gone listing's manufacturer and model.
        for (Listing l : host.listingRows()) assertEquals("Komatsu PC210 LC-11", l.Manufacturer + " " + l.Model);
    }

    @Test
    public void detailedSearchWithSeveralFieldsFindsOnlyMatchingListings() {
        AppHost host = constructionSearch();
        host.click("Manufacturer");
        host.click("Caterpillar");
        ((EditText) ((ViewGroup) AppHost.viewWithText("Model:").getParent()).findViewById(R.id.row_value)).setText("320");
        host.click("State");
        pick(host, "Nebraska");
        host.click("Year");
        AppHost.hinted("Minimum").setText("2015");
        host.click("OK");
        host.click("Hours");
        AppHost.hinted("Maximum").setText("4900");
        host.click("OK");
        host.click("Price");
        AppHost.hinted("Minimum").setText("100000");
        AppHost.hinted("Maximum").setText("110000");
        host.click("OK");
        // A range with only a minimum shows as > value, one with only a maximum as < value, and a
        // price range as both ends with thousands commas.
        assertNotNull(AppHost.viewWithText("> 2015"));
        assertNotNull(AppHost.viewWithText("< 4900"));
        assertNotNull(AppHost.viewWithText("$ 100,000 - $ 110,000"));
        search(host);
        assertEquals(1, host.listingRows().size());   // of 7 Caterpillar 320s: in Nebraska, from 2015, under 4900 hours, $100,000 to $110,000
        Listing found = host.listingRows().get(0);
        assertEquals("2024 Caterpillar 320", found.getYearManuModelTitle());

        // Back at the form, each edit row keeps its own value.
        host.current.onBackPressed();
        host.until("the form", 20000, () -> AppHost.viewWithText("Model:") != null);
        // The Model field still holds 320, not another row's value.
        assertEquals("320", ((EditText) ((ViewGroup) AppHost.viewWithText("Model:").getParent()).findViewById(R.id.row_value)).getText().toString());
    }

    @Test
    public void aSerialNumberFindsTheListingWhoseDetailsShowIt() {
        AppHost host = constructionSearch();
        ((EditText) ((ViewGroup) AppHost.viewWithText("Serial/Series:").getParent()).findViewById(R.id.row_value)).setText("cat0320a1234");
        search(host);
        assertEquals(300101, host.listingRows().get(0).ListingID);
    }

    @Test
    public void aChosenAuctionEndDayNarrowsTheAuctionResults() {
        AppHost host = constructionSearch();
        host.click("Auction Results");
        host.click("Auctions Ending");
        // The days come newest first: 3, 5, 7, 14 and 16 days ago, one Construction result each.
        host.until("the days", 20000, () -> list() != null && list().getAdapter() != null && list().getAdapter().getCount() == 5);
        // Index 1 is the second newest day, 5 days ago.
        pick(host, String.valueOf(list().getAdapter().getItem(1)));
        search(host);
        assertEquals(1, host.listingRows().size());
        assertEquals(300124, host.listingRows().get(0).ListingID);
        // Sold lots list under their own header, not "For Sale".
        assertNotNull(AppHost.viewWithText("Auction Results"));
        assertNull(AppHost.viewWithText("For Sale"));
    }

    @Test
    public void yearRangeDialogRefusesAMinimumAboveTheMaximum() {
        AppHost host = AppHost.toMain();
        host.click("Detailed Search");
        host.click("Year");
        AppHost.hinted("Minimum").setText("2020");
        AppHost.hinted("Maximum").setText("2010");
        host.click("OK");
        assertNotNull(AppHost.hinted("Minimum"));   // still open
        assertEquals("The 'year from' value must be less than or equal to the 'year to' value",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siteLinksOpenDetailsListsAndDrillDownSteps() {
        AppHost host = AppHost.toMain();
        // A listing link opens Main with that listing's details.
        host.launch("https://www.listings.example/listing/300135");
        host.until("the linked listing", 20000, () -> host.current instanceof Main && host.content() instanceof DetailsFragment);
        // The id in the link's path becomes the details' listing id: 300135.
        assertEquals(300135, host.content().getArguments().getInt(DetailsConstants.LISTINGID));

        // The manufacturer and model query values filter the rows; the model need only begin with
        // 320.
        host.launch("https://www.listings.example/listings/construction-equipment/1002?manufacturer=Caterpillar&model=320");
        host.answerPermissions(false);
        host.until("the linked list", 20000, () -> !host.listingRows().isEmpty());
        for (Listing l : host.listingRows()) assertTrue(l.Manufacturer + " " + l.Model, l.Manufacturer.equals("Caterpillar") && l.Model.startsWith("320"));

        // A categories link opens the models step for the manufacturer instead of a list.
        host.launch("https://www.listings.example/categories/construction-equipment/1002?manufacturer=Caterpillar");
        host.until("the linked models", 20000, () -> host.content() instanceof ModelsFragment && AppHost.viewWithText("320 Series") != null);
    }
}
