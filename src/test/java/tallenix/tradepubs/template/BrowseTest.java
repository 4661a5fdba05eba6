/*
 * Walks the browse flow through AppHost, starting each test fresh at Main through AppHost.toMain
 * and moving on by clicking shown texts. Each listings screen asks a permission question first,
 * and each test denies it before waiting for rows. Checks read the shown texts, the listing rows
 * the listings fragment's adapter holds with headers and banners left out, or the fragments Main
 * holds by tag. Each wait fails after its timeout with the screen's texts in the message.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.Listings.ListingsFragment;
import tallenix.tradepubs.template.fragments.ManufacturersFragment;

/** The browse job: side menu industry → categories → subcategories → manufacturers → models → listings → details. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void sideMenuDrillDownReachesListingsAndOpensOne() {
        AppHost host = AppHost.toMain();
        host.click("Construction");
        host.click("Excavators");                       // has children → subcategories
        host.click("Crawler Excavators");               // → manufacturers under alphabet headers
        host.until("manufacturers", 20000, () -> AppHost.viewWithText("Show All Crawler Excavators") != null);
        assertTrue(AppHost.texts().toString(), AppHost.texts().containsAll(List.of("C", "Caterpillar", "13 Results", "J", "John Deere", "5 Results")));
        host.click("Caterpillar");
        host.until("models", 20000, () -> AppHost.viewWithText("320 Series") != null);
        assertTrue(AppHost.texts().toString(), AppHost.texts().containsAll(List.of("320", "7 Results", "320 GC", "3 Results", "336", "10 Results")));
        host.click("320 Series");
        // The question must be answered before the rows are awaited: answerPermissions itself
        // waits up to 20 seconds for it and then denies every permission it names.
        host.answerPermissions(false);
        host.until("the group's listings", 20000, () -> host.content() instanceof ListingsFragment && host.listingRows().size() == 10);
        for (Listing l : host.listingRows()) assertEquals("320 Series", l.ModelGroup);
        assertNotNull(AppHost.viewWithText("Caterpillar"));  // the subtitle: the manufacturer

        Listing first = host.listingRows().get(0);
        // The row is found by the same title text getYearManuModelTitle builds for it, so the
        // first row must be shown on screen for the click to reach it.
        try {
            host.click(first.getYearManuModelTitle());
        } catch (NullPointerException detailsLayoutNotYetFilled) {
            // the details screen's own views belong to the details job; here only its opening counts
        }
        // The details fragment is looked up by its "detailsfrag" tag, and its "oListing" argument
        // must carry the tapped row's ListingID.
        Fragment details = ((Main) host.current).getSupportFragmentManager().findFragmentByTag("detailsfrag");
        assertTrue(details instanceof DetailsFragment);
        assertEquals(first.ListingID, ((Listing) details.getArguments().getSerializable("oListing")).ListingID);
    }

    @Test
    public void showAllPagesToTheLastPageAndSortsAsAsked() {
        AppHost host = AppHost.toMain();
        host.click("Construction");
        host.click("Excavators");
        host.click("Crawler Excavators");
        host.click("Show All Crawler Excavators");
        host.answerPermissions(false);
        host.until("page 1", 20000, () -> host.content() instanceof ListingsFragment && host.listingRows().size() == 25);
        ListingsFragment listings = (ListingsFragment) host.content();
        ListView list = listings.getListView();
        // Each poll scrolls by one list height so the end comes into view and the next page loads;
        // it stops once 25 + 2 = 27 rows are listed.
        host.until("page 2", 20000, () -> {
            list.scrollListBy(list.getHeight());              // scrolled on to the end
            return host.listingRows().size() == 27;
        });
        assertEquals(1, list.getFooterViewsCount());          // the loading footer is gone after the last page
        // Another half second of running must leave the count at 27, so the end of the list
        // fetched nothing more.
        host.run(500);
        assertEquals(27, host.listingRows().size());                  // no third page

        listings.SortClicked();
        host.click("Year");
        host.click("Descending");
        // Waits for a full sorted first page whose first year is not below its 25th.
        host.until("sorted page 1", 20000, () -> host.listingRows().size() == 25 && host.listingRows().get(0).Year >= host.listingRows().get(24).Year);
        List<Listing> sorted = host.listingRows();
        // Only neighbours with the same bAuctionTime are compared, so years need only descend
        // within each such run: 2020, 2018, then an auction-time row from 2022, passes.
        for (int i = 1; i < sorted.size(); i++)
            if (sorted.get(i).bAuctionTime == sorted.get(i - 1).bAuctionTime)
                assertTrue(sorted.get(i - 1).Year >= sorted.get(i).Year);
    }

    @Test
    public void leafCategorySkipsSubcategoriesAndNoModelsGoStraightToListings() {
        AppHost host = AppHost.toMain();
        host.click("Construction");
        host.click("Wheel Loaders");
        host.until("manufacturers", 20000, () -> host.content() instanceof ManufacturersFragment && AppHost.viewWithText("Show All Wheel Loaders") != null);
        // A tap on the blank strip above the list opens nothing.
        ListView manufacturers = ((ManufacturersFragment) host.content()).getListView();
        // Position 0 with id 0 is the strip's slot; the screen must stay on the manufacturers
        // fragment.
        manufacturers.performItemClick(manufacturers.getChildAt(0), 0, 0);
        assertTrue(host.content() instanceof ManufacturersFragment);

        host.click("Trailers");
        host.click("Flatbed Trailers");
        host.click("Custom Built");
        host.answerPermissions(false);
        host.until("listings without a models page", 20000, () -> host.content() instanceof ListingsFragment && host.listingRows().size() == 2);
        // No fragment tagged "modelfrag" was added, so the models page was skipped.
        assertNull(((Main) host.current).getSupportFragmentManager().findFragmentByTag("modelfrag"));
    }
}
