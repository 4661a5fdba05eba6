/*
 * Tests the listing-details screen under Robolectric, driving the app from Main to a listing and
 * checking what it renders and what it starts. openDetails is the shared setup for every screen
 * test. It turns on telephony, reaches Main, optionally logs a buyer in, and then opens one
 * listing, in that order. The tests read visible texts and click buttons, use host.until to wait
 * for loads that finish later, and inspect the intents the shadow application records instead of
 * launching. The last test skips the screen and feeds JSON straight to DetailsHelper to check
 * parsing defaults and the failure path.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.activities.GalleryActivity;
import tallenix.tradepubs.template.activities.ImageActivity;
import tallenix.tradepubs.template.classes.Detail;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.Details.DetailsHelper;
import tallenix.tradepubs.template.fragments.Details.DetailsViewModel;

/** The details job: a listing's fields, specs, prices and buttons, watching it, its photos. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** Starts the app, picks North America / USA and opens the listing's details from Main. */
    private static AppHost openDetails(int listingID, boolean loggedIn) {
        // A phone: calls and texts are offered only with telephony.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Login comes after reaching Main and before showListing, so when loggedIn is true the
        // listing is opened with the buyer's account already in place.
        AppHost host = AppHost.toMain();
        if (loggedIn) AppHost.loggedIn(5002, "buyer@example.com", "secret2", "Bo Buyer");
        host.showListing(listingID);
        return host;
    }

    @Test
    public void aListingShowsItsFieldsSpecsAndPricesAndIsWatchedThenUnwatched() {
        // Opened logged in so that the Watch button and the account's stored watch state at the
        // end can be exercised.
        AppHost host = openDetails(300101, true);
        List<String> texts = AppHost.texts();
        // List.contains matches whole entries, not substrings, so each expected string must be
        // exactly one visible text; extra spaces or different formatting fail here.
        for (String text : new String[]{"2023", "Caterpillar 320", "Atlanta, GA, USA", "(Tax applies to buyers in USA)",
                "Engine", "Net Power", "162 hp", "Dimensions", "Max Dig Depth", "Operating Weight", "Serial Number",
                "CAT0320A1234", "2023 Caterpillar 320, 4737 hours, well maintained.", "Inspection Report", "inspection.pdf",
                "36 months", "per month", "SAVE 19%"})
            assertTrue(text + " in " + texts, texts.contains(text));
        // The after-tax price line is matched only by its ' + Tax = ' joiner, since the amounts
        // around it are not fixed by this test.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(" + Tax = ")));
        // A spec whose value is empty is left out entirely, so its label must not appear either.
        assertFalse("a spec without a value", texts.contains("Bucket Capacity"));
        // The call-stats number of the listing's phone takes texts; with WhatsApp too, a sheet offers both.
        assertTrue(host.current.findViewById(R.id.sms).isEnabled());
        host.click("Text");
        // Waits up to 5000 ms for the choice sheet; picking Text message then starts an SMS
        // intent, which the shadow application records rather than launching.
        host.until("the texting choices", 5000, () -> AppHost.viewWithText("WhatsApp") != null);
        AppHost.viewWithText("Text message").performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recipient goes in the sms: data URI and the prefilled message in the sms_body extra,
        // which names the listing by year and title and appends its link.
        assertEquals("sms:4025550101", sms.getDataString());
        assertEquals("I have a question about the 2023 Caterpillar 320 https://dealer.example/listings/300101",
                sms.getStringExtra("sms_body"));

        host.click("Watch");
        // The label flip is awaited rather than asserted at once, because the toggle completes
        // asynchronously.
        host.until("Unwatch", 20000, () -> AppHost.viewWithText("Unwatch") != null);
        // The flag is static, so once set here it stays set for any later code in the same JVM
        // until something clears it.
        assertTrue(Utils.bWatchListNeedsRefreshed);
        host.click("Unwatch");
        host.until("Watch again", 20000, () -> AppHost.viewWithText("Watch") != null);

        // Opened again, the listing shows the account's watch state from the server.
        host.click("Watch");
        host.until("Unwatch", 20000, () -> AppHost.viewWithText("Unwatch") != null);
        // Leaving with back and opening the same listing again makes the screen load afresh;
        // Unwatch being there right after showListing shows the state came back with the listing
        // itself.
        host.current.onBackPressed();
        host.showListing(300101);
        assertNotNull(AppHost.viewWithText("Unwatch"));
    }

    @Test
    public void thePhotoOpensTheGalleryThatPagesAround() throws Exception {
        // Logged out, since the photo gallery is reached without an account.
        AppHost host = openDetails(300101, false);
        host.current.findViewById(R.id.PhotoGallery).performClick();
        // The caption reads position of count; this listing has three photos and the gallery opens
        // on the first.
        host.until("the gallery", 20000, () -> host.current instanceof ImageActivity && AppHost.viewWithText("1 of 3") != null);
        // The page shown (the pager's first child) holds its photo, fetched from the stand-in server.
        ViewGroup pager = host.current.findViewById(R.id.imagepager);
        // The drawable becomes a BitmapDrawable with a non-null bitmap only once the image is
        // fetched and decoded, so checking the view alone would pass before the photo arrived.
        host.until("the first photo's image", 20000, () -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.touchImageView)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.touchImageView)).getDrawable()).getBitmap() != null);
        // Previous from the first photo wraps to the last (3 of 3), and Next from the last wraps
        // back to 1 of 3.
        host.current.findViewById(R.id.BtnPrevious).performClick();
        host.until("the last photo", 5000, () -> AppHost.viewWithText("3 of 3") != null);
        host.current.findViewById(R.id.BtnNext).performClick();
        host.until("the first photo", 5000, () -> AppHost.viewWithText("1 of 3") != null);

        // Shared to an app that takes images, the photo goes as content that app can read.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(target);
        // ACTION_SEND with the DEFAULT category and type image/jpeg makes this activity match the
        // image share, so the chooser lists it; the wait below expects exactly one row.
        IntentFilter takesImages = new IntentFilter(Intent.ACTION_SEND);
        takesImages.addCategory(Intent.CATEGORY_DEFAULT);
        takesImages.addDataType("image/jpeg");
        pm.addIntentFilterForActivity(target, takesImages);
        // BtnRight is the share button here; the chooser opens as a second window, hence
        // windows().size() > 1 before the list is read.
        host.current.findViewById(R.id.BtnRight).performClick();
        host.until("the share choices", 5000, () -> AppHost.windows().size() > 1 && AppHost.viewWithId(android.R.id.list) != null
                && ((ListView) AppHost.viewWithId(android.R.id.list)).getChildCount() == 1);
        ListView apps = (ListView) AppHost.viewWithId(android.R.id.list);
        // Tapping the single row sends the share intent to the registered activity, which the
        // shadow application records.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo goes as a content: URI, not a file path, and reading it through the content
        // resolver must return bytes, so the provider really serves the saved image.
        assertEquals("content", stream.getScheme());
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).readAllBytes().length > 0);
    }

    @Test
    public void theThumbnailGridShowsEveryPhotoAndOpensTheOneTapped() {
        // Settings are seeded directly because this test starts GalleryActivity on its own instead
        // of going through Main.
        AppHost.seedSettings();
        // Thumbnail and large-image URLs point at the test server and are numbered 1 to 3.
        String photo = "http://" + AppHost.server().address() + "/photos/300101-";
        ArrayList<String> thumbs = new ArrayList<>(), photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            thumbs.add(photo + i + "-thumb.jpg");
            photos.add(photo + i + "-large.jpg");
        }
        AppHost host = new AppHost();
        // The two extras are parallel lists: lPhotoListThumb fills the grid and lPhotoList holds
        // the full images at the same index.
        host.start(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putStringArrayListExtra("lPhotoListThumb", thumbs).putStringArrayListExtra("lPhotoList", photos));
        GridView grid = host.current.findViewById(R.id.gridview);
        host.until("the thumbnails", 5000, () -> grid.getChildCount() == 3 && AppHost.viewWithText("Photos") != null);
        // Tapping position 1, the second thumbnail, opens ImageActivity on that photo as 2 of 3;
        // the zero-based position becomes a one-based caption.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        host.until("the tapped photo", 20000, () -> host.current instanceof ImageActivity && AppHost.viewWithText("2 of 3") != null);
    }

    @Test
    public void withoutOptionalKeysAListingStillShowsAndButtonsWithoutDataAreOff() {
        // This listing comes without the optional keys, so the screen must still render from
        // defaults.
        AppHost host = openDetails(300102, false);
        assertNotNull(AppHost.viewWithText("Caterpillar 320"));
        // No website, no SMS number: those buttons are off; no taxes: the plain price.
        assertFalse(host.current.findViewById(R.id.website).isEnabled());
        assertFalse(host.current.findViewById(R.id.sms).isEnabled());
        assertTrue(AppHost.texts().stream().noneMatch(t -> t.contains("Tax")));
        // With no rental prices, the whole rental section is GONE rather than just empty, so it
        // takes no space.
        assertEquals(View.GONE, host.current.findViewById(R.id.llRentalPrices).getVisibility());
    }

    @Test
    public void anUnknownListingOffersRetry() {
        // An ID the server does not know makes the load fail, and the screen offers Retry instead
        // of details.
        AppHost host = openDetails(999999, false);
        assertNotNull(AppHost.viewWithText("Retry"));
    }

    @Test
    public void detailParsingDefaultsMissingKeysAndFailsOnABadTaxEntry() {
        // The helper gets the application context and the model directly, so parsing is tested
        // without any screen.
        DetailsHelper helper = new DetailsHelper(RuntimeEnvironment.getApplication());
        DetailsViewModel model = new DetailsViewModel();
        // IsSuccess starts true, so the checks after each parse show whether fillModelWithResults
        // cleared it.
        model.IsSuccess = true;
        helper.setDetailsViewModel(model);
        // The response is a JSON array holding one object with only nListingID set; every other
        // field must fall back: an empty string for text, an empty picture list and no tax shown.
        Detail detail = helper.fillModelWithResults("[{\"nListingID\":7}]");
        assertTrue(model.IsSuccess);
        assertEquals(7, detail.ListingID);
        assertEquals("", detail.Manufacturer);
        assertEquals(0, detail.Pictures.size());
        assertFalse(detail.bShowTax);

        // The tax entry here holds only dblTaxRate and counts as bad input: parsing fails,
        // IsSuccess goes false, and the model carries the user-facing retry message.
        detail = helper.fillModelWithResults("[{\"sPrice\":\"100\",\"sPriceAfterTax\":\"107\",\"lsActiveTaxes\":[{\"dblTaxRate\":7}]}]");
        assertFalse(model.IsSuccess);
        assertEquals("Error loading details. Please retry", model.getMessage());
    }
}
