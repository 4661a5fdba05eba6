/*
 * Exercises the auction app's bidding flows end to end, with AppHost tapping views and polling for
 * texts. Direct AuctionRequests calls act as a second party against the same service. Most tests
 * log in with dealerLoggedIn, open a lot with openLot and bid with pick, which selects a spinner
 * position and presses the place-bid button. Each step waits on visible texts, view ids or toasts
 * wherever the app works asynchronously. Login and the open bid popup live in static fields of
 * Utils and AuctionUtils, so forgetStaticState clears them after every test to keep one test's
 * state out of the next.
 */
package tallenix.tradepubs.template.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tallenix.tradepubs.template.AppHost;
import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.auctiontime.ViewAllAuctionStatusFragment;
import tallenix.tradepubs.template.classes.AuctionUtils;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.AuctionRequests;

/** Bidding in the auction flavor: log in to bid, register to bid, bids, proxy bids, watch list, current bids and history. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    /** The app keeps the login and the open bid popup in static flags, which outlive each test's app. */
    @After
    public void forgetStaticState() {
        // Reset so the next test's new app starts logged out and with no bid popup marked open.
        Utils.bLoggedIn = false;
        AuctionUtils.bBidPopupOpen = false;
    }

    /** The auction app started and the dealer logged in from the side menu. */
    private static AppHost dealerLoggedIn() {
        AppHost host = AppHost.startAndAccept();
        host.click("Log In");
        host.submitLogIn("dealer@example.com", "secret1");
        // No single view is awaited after login, so a fixed second lets it complete before the
        // caller taps further.
        host.run(1000);
        return host;
    }

    private static void openLot(AppHost host, String industry, String title) {
        host.click(industry);
        host.click(title);
        // The details count as loaded only when the watch button and a text starting with "Lot #"
        // are both present, so a half-built screen isn't taken for the finished one.
        host.until("the details of " + title, 20000, () -> AppHost.viewWithId(R.id.bWatch) != null && AppHost.texts().stream().anyMatch(t -> t.startsWith("Lot #")));
    }

    /** Picks the spinner's entry at the position and taps the place-bid button. */
    private static void pick(AppHost host, int position) {
        // The position is an index into the spinner's entries, not an amount.
        host.until("the bid picker", 20000, () -> AppHost.viewWithId(R.id.spBids) != null);
        ((Spinner) AppHost.viewWithId(R.id.spBids)).setSelection(position);
        // The runs after the selection and after the click let their handlers execute before the
        // caller continues.
        host.run(100);
        AppHost.viewWithId(R.id.bPlaceBid).performClick();
        host.run(100);
    }

    @Test
    public void loggedOutBidAsksLoginThenRegisterToBidThenLeadsUntilOutbid() throws Exception {
        AppHost host = AppHost.startAndAccept();
        openLot(host, "Other Items", "2015 GENERAC SD150");
        // Logging in from the lot returns to the same lot, where this user still lacks bidding
        // rights and sees Register to bid.
        host.click("Login to bid");
        host.submitLogIn("buyer@example.com", "secret2");
        host.until("back at the lot, without bidding rights", 20000, () -> AppHost.viewWithText("Register to bid") != null);

        host.click("Register to bid");
        AppHost.type(R.id.etFIInstitutionName, "First Prairie Bank");
        AppHost.type(R.id.etFIStreetAddress, "10 Main Street");
        AppHost.type(R.id.etFICity, "Wichita");
        ((android.widget.TextView) AppHost.viewWithId(R.id.tvFICountry)).setText("USA");
        AppHost.type(R.id.etFIState, "KS");
        // A four-digit postal code makes the address validation fail first; the error dialog is
        // dismissed and the code corrected to five digits before submitting again.
        AppHost.type(R.id.etFIPostalCode, "6720");
        AppHost.type(R.id.etFIPhone, "316-555-0100");
        AppHost.type(R.id.etFIContactName, "Pat Banker");
        AppHost.viewWithId(R.id.buttonRegister).performClick();
        host.until("the address error", 20000, () -> AppHost.viewWithText("Error") != null);
        assertNotNull(AppHost.viewWithText("Error while validating address. Please ensure postal code, state, and country are correct."));
        host.click("OK");
        AppHost.type(R.id.etFIPostalCode, "67202");
        AppHost.viewWithId(R.id.buttonRegister).performClick();
        host.until("the registration", 20000, () -> AppHost.viewWithText("Your bank information was saved. You may now bid.") != null);
        host.click("OK");

        // Bidding rights show on lot 104's details as the Bid button appearing while Register to
        // bid disappears.
        host.until("bidding rights", 20000, () -> AppHost.viewWithText("Lot #104") != null && AppHost.viewWithText("Bid") != null
                && AppHost.viewWithText("Register to bid") == null);
        AppHost.viewWithId(R.id.bBid).performClick();
        pick(host, 1);
        host.click("Confirm bid");
        host.until("the bid status", 20000, () -> AppHost.viewWithText("Bid Status") != null);
        // The failure message carries every visible text, so a failed run shows what the screen
        // held.
        assertTrue(String.join("\n", AppHost.texts()), AppHost.texts().stream().anyMatch(t -> t.startsWith("You are the leading bidder.")));
        host.click("OK");
        host.until("the leading icon", 20000, () -> AppHost.viewWithId(R.id.ivLeading) != null);

        // A second bidder goes higher through the service; the details' refresh shows this user outbid.
        AuctionRequests requests = new AuctionRequests(RuntimeEnvironment.getApplication());
        // Validating the other account yields the auth id and hash that PlaceBid requires; its bid
        // of 50000 is meant to top this user's bid.
        UserHelper dealer = requests.ValidateUser("dealer@example.com", "secret1", "");
        JSONObject answer = requests.PlaceBid(String.valueOf(dealer.oUser.nUserAuthID), dealer.oUser.sUserAuthIDHash, 540001, "OtherItems", 50000, false, false);
        assertTrue(answer.toString(), answer.getBoolean("bSuccess"));
        // The details refresh on their own, so the test polls until the outbid icon replaces the
        // leading one.
        host.until("the outbid icon", 20000, () -> AppHost.viewWithId(R.id.ivOutbid) != null && AppHost.viewWithId(R.id.ivLeading) == null);
    }

    @Test
    public void tenTimesTheCurrentBidWarnsBeforeSending() {
        AppHost host = dealerLoggedIn();
        openLot(host, "Other Items", "2019 HONDA EU7000IS");
        AppHost.viewWithId(R.id.bBid).performClick();
        pick(host, 54); // $6,000 on a $600 current bid
        // The warning comes before any request is sent, which the following assertNull checks by
        // the absence of Bid Status.
        host.until("the warning", 20000, () -> AppHost.viewWithText("Warning!") != null);
        assertNotNull(AppHost.viewWithText("Your proposed bid of US $6,000.00 is more than 10 times the current bid of US $600.00"));
        assertNull("nothing sent yet", AppHost.viewWithText("Bid Status"));
        // The warning's confirm button is found through the app's string resource; the usual
        // Confirm bid step follows.
        host.click(host.current.getString(R.string.confirm_bid));
        host.click("Confirm bid");
        host.until("the bid status", 20000, () -> AppHost.viewWithText("Bid Status") != null);
        assertTrue(AppHost.texts().stream().anyMatch(t -> t.startsWith("You are the leading bidder.")));
    }

    @Test
    public void proxyBidIsDeletedAndALockedOneCannotBeUpdated() {
        AppHost host = dealerLoggedIn();
        openLot(host, "Farm", "2016 NEW HOLLAND BR7090");
        host.click("Delete proxy bid");
        assertNotNull(AppHost.viewWithText("Are you sure you want to delete your proxy bid?"));
        host.click("Yes");
        // Deletion is confirmed by the latest toast's text; the details then reload without the
        // delete button.
        host.until("the deletion", 20000, () -> "Your proxy bid was deleted".equals(ShadowToast.getTextOfLatestToast()));
        host.until("the refreshed lot", 20000, () -> AppHost.viewWithText("Delete proxy bid") == null);

        // Back from the details returns to the Farm list, and the pause lets it settle before the
        // locked lot is tapped.
        host.current.onBackPressed();
        host.run(500);
        host.click("2018 JOHN DEERE 8320R");
        host.until("the locked lot", 20000, () -> AppHost.viewWithText("Lot #201") != null);
        assertNull("no deleting a locked proxy bid", AppHost.viewWithText("Delete proxy bid"));
        AppHost.viewWithId(R.id.bBid).performClick();
        // A locked proxy bid shows a notice when Bid is pressed, and no bid spinner appears.
        host.until("the notice", 20000, () -> AppHost.viewWithText(host.current.getString(R.string.cannot_update_proxy_bid)) != null);
        assertNull(AppHost.viewWithId(R.id.spBids));
    }

    @Test
    public void watchThenListThenRemove() {
        AppHost host = dealerLoggedIn();
        openLot(host, "Construction", "2016 CATERPILLAR 320F L");
        AppHost.viewWithId(R.id.bWatch).performClick();
        host.until("watched", 20000, () -> AppHost.viewWithText("Remove from Watch List") != null);

        host.click("Watch List");
        host.until("the watch list", 20000, () -> AppHost.viewWithText("Lot# 101") != null);
        // The row's watch icon removes the lot, which is checked by its row disappearing from the
        // list.
        AppHost.viewWithId(R.id.listView_WatchListIcon).performClick();
        host.until("the lot removed", 20000, () -> AppHost.viewWithText("Lot# 101") == null);
    }

    @Test
    public void currentBidsAndHistoryListTheUsersAuctions() throws Exception {
        AppHost host = dealerLoggedIn();
        host.click("My Bids");
        host.click("Current Bids");
        host.click("Construction Equipment");
        host.until("the current bids", 20000, () -> AppHost.viewWithText("LOT # 103") != null);
        assertNotNull(AppHost.viewWithText("Currently losing"));
        // The price is read from the row that holds the lot label, through the label's parent, so
        // a price in another row can't match.
        assertEquals("$18,250", ((android.widget.TextView) ((View) AppHost.viewWithText("LOT # 103").getParent()).findViewById(R.id.price)).getText().toString());

        // Two backs with pauses lead from the category list back to the menu that holds Purchased.
        host.current.onBackPressed();
        host.run(500);
        host.current.onBackPressed();
        host.run(500);
        host.click("Purchased");
        host.click("Construction Equipment");
        host.until("the purchased lot", 20000, () -> AppHost.viewWithText("KOMATSUD65PX") != null);
        // The not-purchased lot must not appear among the purchased ones.
        assertNull(AppHost.viewWithText("VOLVOL90G"));
        host.current.onBackPressed();
        host.run(500);
        host.current.onBackPressed();
        host.run(500);
        host.click("Not Purchased");
        host.click("Construction Equipment");
        host.until("the lot not purchased", 20000, () -> AppHost.viewWithText("VOLVOL90G") != null);

        // The list of one status (no menu row starts it; its code reads the status as sTitle).
        Bundle args = new Bundle();
        args.putString("sTitle", "Currently Outbid");
        ViewAllAuctionStatusFragment outbid = new ViewAllAuctionStatusFragment();
        outbid.setArguments(args);
        ((Main) host.current).changeContent(outbid, "status", null, true);
        host.until("the outbid lot", 20000, () -> AppHost.viewWithText("Lot# 103") != null);
        // Lot 203 must not be listed under this status.
        assertNull(AppHost.viewWithText("Lot# 203"));
        assertNotNull(AppHost.viewWithText("2019 BOBCAT S650"));   // the row's title line

        // The dealer outbids the other bidder through the service; the list's 10-second refresh shows the new bid.
        AuctionRequests requests = new AuctionRequests(RuntimeEnvironment.getApplication());
        UserHelper dealer = requests.ValidateUser("dealer@example.com", "secret1", "");
        // The dealer's bid of 20000 goes through the service directly, not through the screen.
        assertTrue(requests.PlaceBid(String.valueOf(dealer.oUser.nUserAuthID), dealer.oUser.sUserAuthIDHash, 510003, "Construction", 20000, false, false).getBoolean("bSuccess"));
        // Lot 105 is of the same event (E-1001): each row keeps its own lot's bid.
        host.until("the refreshed bid", 20000, () -> "$18,750 USD".equals(rowBid("Lot# 103")));
        assertEquals("$1,250 USD", rowBid("Lot# 105"));

        // With the service out of reach, the list offers a retry.
        AppHost.credentials().edit().putString("sLocalIP", "127.0.0.1:1").commit();
        // The stored service address now points at port 1 on the local host, where nothing
        // answers, so the new fragment's load fails and shows the retry text.
        ViewAllAuctionStatusFragment offline = new ViewAllAuctionStatusFragment();
        offline.setArguments(args);
        ((Main) host.current).changeContent(offline, "status", null, true);
        host.until("the retry", 20000, () -> AppHost.viewWithText(host.current.getString(R.string.retry)) != null);
    }

    /** The bid shown in the list row that holds the text. */
    private static String rowBid(String text) {
        View v = AppHost.viewWithText(text);
        while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
        return v == null ? null : ((android.widget.TextView) v.findViewById(R.id.AuctionBid)).getText().toString();
    }
}
