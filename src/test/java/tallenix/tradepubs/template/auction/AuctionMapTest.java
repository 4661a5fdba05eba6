/*
 * Drives the auction list's map screen end to end through AppHost. The test opens the Construction
 * list and collects the Auction objects its ListView holds, then opens the map from the title bar
 * twice. At the starting camera the first marker's tap opens a dialog of three rows, and choosing
 * lot 102 finishes the map and opens that lot's details. After going back, the camera moves closer
 * so lot 103 has its own marker, whose info window leads to its details. The helpers lot and
 * marker look up an auction and its marker, so they depend on the list having been read first.
 */
package tallenix.tradepubs.template.auction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.AppHost;
import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.ATListingsMap;
import tallenix.tradepubs.template.classes.Auction;

/** The map of an auctions list (title bar → ATListingsMap): a shared marker's list, a lot's own marker and its info window, a chosen auction opens its details. */
@RunWith(RobolectricTestRunner.class)
public class AuctionMapTest {

    @Test
    public void theListMapGroupsNeighboursAndTheChosenAuctionOpensItsDetails() {
        AppHost host = AppHost.startAndAccept();
        host.click("Construction");
        // The list loads asynchronously; waiting for lot 101's row ensures the ListView is filled
        // before it is read below.
        host.until("the construction lots", 20000, () -> AppHost.viewWithText("Lot# 101") != null);
        Main main = (Main) host.current;
        List<Auction> auctions = new ArrayList<>();
        ListView list = main.findViewById(android.R.id.list);
        // Only items that are Auction objects are kept, so auctions holds just the lots that lot()
        // searches by number.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof Auction) auctions.add((Auction) list.getItemAtPosition(i));

        // The whole world at first: the three lots share a marker; its tap lists them.
        Activity mapScreen = openMap(host, main);
        GoogleMap map = host.map();
        // Markers appear only after the map is ready, so the test polls until at least one exists
        // before tapping the first.
        host.until("the lots' markers", 5000, () -> !map.getMarkers().isEmpty());
        // Contrast with lot 103 below, where clickMarker returns false and an info window shows
        // instead of a list.
        assertTrue("the group's marker takes the tap", map.clickMarker(map.getMarkers().get(0)));
        host.until("the group's list", 5000, () -> AppHost.viewWithText("3 Listings") != null);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // The dialog's adapter and rows appear after layout, so both are polled for; exactly three
        // rows are expected.
        host.until("its rows", 5000, () -> rows.getAdapter() != null && rows.getChildCount() == 3);
        // The test doesn't rely on the row order, so lot 102's row is found by identity against
        // the collected auctions: if row 0 holds lot 101 and row 1 holds lot 102, at is 1; when
        // neither of the first two matches, row 2 is taken.
        int at = rows.getAdapter().getItem(0) == lot(auctions, "102") ? 0 : rows.getAdapter().getItem(1) == lot(auctions, "102") ? 1 : 2;
        rows.performItemClick(rows.getChildAt(at), at, rows.getItemIdAtPosition(at));
        // The short run lets the click's handlers execute, after which the map activity must
        // already be finishing.
        host.run(100);
        assertTrue(mapScreen.isFinishing());
        host.until("lot 102's details", 20000, () -> AppHost.viewWithText("Lot #102") != null);

        // Zoomed in on the plains: Des Moines has its own marker and its info window.
        host.current.onBackPressed();
        host.until("the list again", 20000, () -> AppHost.viewWithText("Lot# 101") != null);
        Activity mapAgain = openMap(host, main);
        GoogleMap zoomed = host.map();
        // A zoom of 6 near the lots gives lot 103 a marker of its own; at the wider starting view
        // the lots share one.
        zoomed.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.2, -95), 6));
        Auction alone = lot(auctions, "103");
        // marker() matches on position, so it is polled until the marker exists after the camera
        // move.
        host.until("lot 103's marker", 5000, () -> marker(zoomed, alone) != null);
        assertFalse(zoomed.clickMarker(marker(zoomed, alone)));
        assertNotNull(AppHost.viewWithText("103"));        // the info window: title, lot number, place
        host.click("103");
        host.until("lot 103's details", 20000, () -> AppHost.viewWithText("Lot #103") != null);
    }

    /**
     * Taps the list screen's map button and waits until AppHost reports the map activity as
     * current, returning it so the caller can check that it finishes.
     */
    private static Activity openMap(AppHost host, Main main) {
        main.findViewById(R.id.BtnRight).performClick();      // the title bar's map button
        host.until("the map screen", 20000, () -> host.current instanceof ATListingsMap);
        return host.current;
    }

    private static Auction lot(List<Auction> auctions, String lotNumber) {
        // findFirst().get() throws when no collected auction has the lot number, failing the test
        // early.
        return auctions.stream().filter(a -> lotNumber.equals(a.sLotNumber)).findFirst().get();
    }

    /**
     * Compares the marker's position with the auction's parsed coordinate strings using exact
     * double equality; it returns null while no marker matches, which the polling callers rely on.
     */
    private static Marker marker(GoogleMap map, Auction a) {
        for (Marker m : map.getMarkers())
            if (m.getPosition().latitude == Double.parseDouble(a.sLatitude) && m.getPosition().longitude == Double.parseDouble(a.sLongitude)) return m;
        return null;
    }
}
