/*
 * Tests the map of one listings page. The test browses from Main down to one model's listings and
 * opens the map from the title bar. It then compares the map's markers with the listings'
 * coordinates, both rounded to four decimals by place so that tiny float differences cannot
 * matter. It clicks the marker of a listing that is alone at its place, taps the info window, and
 * checks that Main opens that listing's details.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tallenix.tradepubs.template.activities.MapActivityV2;
import tallenix.tradepubs.template.classes.Listing;

/** The map of a listings page (title bar map button → MapActivityV2): its markers, a chosen listing opens its details. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void thePageMapShowsEveryListingAndTheChosenOneOpensItsDetails() {
        AppHost host = AppHost.toMain();
        host.click("Construction");
        host.click("Excavators");
        host.click("Crawler Excavators");
        host.click("Caterpillar");
        host.click("320 Series");
        // Location permission is denied here on the listings page and granted later on the map
        // screen, after which the map must show the user's location.
        host.answerPermissions(false);
        Main main = (Main) host.current;
        // The page holds ten listings; these rows are kept to compare with the markers.
        host.until("the listings", 20000, () -> host.listingRows().size() == 10);
        List<Listing> listings = host.listingRows();

        main.findViewById(R.id.BtnRight).performClick();      // the title bar's map button
        host.until("the map screen", 20000, () -> host.current instanceof MapActivityV2);
        Activity mapScreen = host.current;
        GoogleMap map = host.map();
        host.answerPermissions(true);
        assertTrue(map.isMyLocationEnabled());

        Set<String> places = new HashSet<>();
        for (Listing l : listings) places.add(place(Double.parseDouble(l.Latitude), Double.parseDouble(l.Longitude)));
        // Waits until the camera has zoomed past 2 and markers exist, the sign that fitting to the
        // listings has run.
        host.until("the camera fitted to the listings", 5000, () -> map.getCameraPosition().zoom > 2 && !map.getMarkers().isEmpty());

        // Zoomed in, every place has its marker; a listing alone at its place has its own, titled.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40, -90), 15));
        // run(100) lets the markers update to the new zoom before they are read.
        host.run(100);
        Set<String> shown = new HashSet<>();
        for (Marker m : map.getMarkers()) shown.add(place(m.getPosition().latitude, m.getPosition().longitude));
        // The sets must match exactly: no place without a marker and no marker at a place without
        // a listing.
        assertEquals(places, shown);

        Listing alone = null;
        // Picks a listing whose coordinates no other listing shares; if there are several, the
        // last one wins.
        for (Listing l : listings)
            if (listings.stream().filter(o -> o.Latitude.equals(l.Latitude) && o.Longitude.equals(l.Longitude)).count() == 1) alone = l;
        assertNotNull("a listing alone at its place", alone);
        String title = alone.getYearManuModelTitle().trim();
        // The marker is found by its title; get() fails the test if no marker has that title.
        Marker marker = map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
        map.clickMarker(marker);
        assertNotNull(AppHost.viewWithText(title));             // the info window
        host.click(title);
        // Tapping the info window finishes the map screen and hands the choice back to Main.
        assertTrue(mapScreen.isFinishing());

        host.until("the chosen listing's details", 20000, () -> main.getSupportFragmentManager().findFragmentByTag("detailsfrag") != null);
        Fragment details = main.getSupportFragmentManager().findFragmentByTag("detailsfrag");
        // Main shows details under the tag detailsfrag, with the chosen Listing in its oListing
        // argument.
        assertEquals(alone.ListingID, ((Listing) details.getArguments().getSerializable("oListing")).ListingID);
    }

    private static String place(double latitude, double longitude) {
        // Locale.US keeps the decimal separator a dot, so the strings compare equal whatever the
        // default locale.
        return String.format(Locale.US, "%.4f,%.4f", latitude, longitude);
    }

}
