/*
 * Runs the auction flavor from its first start, where the user agreement is accepted, through the
 * construction lot list, a lot's details with its buyer's premium and inspection report, and the
 * lot number search. Both tests begin with startAndAccept. search types a lot number into the
 * lotnumber field and sends it with the keyboard's search action.
 */
package tallenix.tradepubs.template.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tallenix.tradepubs.template.AppHost;
import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.InspectionActivity;
import tallenix.tradepubs.template.activities.UserAgreementActivity;
import tallenix.tradepubs.template.classes.Auction;
import tallenix.tradepubs.template.classes.Utils;

/** The auction flavor from its start: user agreement, auction list, details, buyer's premium, inspection, lot search. */
@RunWith(RobolectricTestRunner.class)
public class AuctionFlowTest {

    @Test
    public void agreementThenListCountingDownThenDetailsPremiumAndInspection() {
        AppHost host = AppHost.startAndAccept();
        // Acceptance is kept in the Credentials settings, which a later start reads.
        assertTrue(Utils.bAcceptedTermsAndConditions(RuntimeEnvironment.getApplication().getSharedPreferences("Credentials", 0)));

        host.click("Construction");
        host.until("the construction lots", 20000, () -> AppHost.viewWithText("Lot# 101") != null);
        assertNotNull(AppHost.viewWithText("$45,000 USD"));
        assertNotNull(AppHost.viewWithText("Starting Bid: "));
        // Lot 88 has ended and is kept out of the open list.
        assertNull("the ended lot is not in the open list", AppHost.viewWithText("Lot# 88"));
        ListView list = host.current.findViewById(android.R.id.list);
        Auction first = (Auction) list.getItemAtPosition(0);
        // Seconds are read from the first lot object; after 2500 of running, the item at position
        // 0 is read again and must hold fewer.
        int before = first.nSecondsRemaining;
        host.run(2500);
        assertTrue("counts down", ((Auction) list.getItemAtPosition(0)).nSecondsRemaining < before);

        host.click("2016 CATERPILLAR 320F L");
        host.until("the details", 20000, () -> AppHost.viewWithText("Lot #101") != null);
        // Bid count, seller, serial, a document and the description all show on the details.
        for (String text : new String[]{"2 Bids", "Prairie Auction Co.", "CAT0320FLEXD01234", "InspectionReport.pdf",
                "Hydraulic excavator with 36 in. bucket, A/C cab and auxiliary hydraulics."})
            assertNotNull(text, AppHost.viewWithText(text));

        host.click("View Buyer's Premium");
        // The premium dialog lists price ranges with their rates.
        host.until("the premium ranges", 20000, () -> AppHost.viewWithText("$2,500.01 - $50,000") != null);
        assertNotNull(AppHost.viewWithText("5%"));
        host.click("Close");

        host.click("Inspection Report");
        host.until("the inspection report", 20000, () -> host.current instanceof InspectionActivity && AppHost.viewWithText("Track Wear") != null);
        assertNotNull(AppHost.viewWithText("Undercarriage"));

        // A second start does not ask again.
        AppHost again = new AppHost();
        again.launch(null);
        again.until("Main again", 20000, () -> again.current instanceof Main);
        // The extra run leaves time for an agreement screen that would come after Main.
        again.run(1500);
        assertFalse(again.current instanceof UserAgreementActivity);
    }

    @Test
    public void lotNumberSearchFindsTheLotRejectsTextReportsNoAuctionsAndOpensAnOnSiteLot() {
        AppHost host = AppHost.startAndAccept();
        search(host, "abc");
        assertEquals("Please enter a numeric value for the lot number", ShadowToast.getTextOfLatestToast());
        // Reset so the next check cannot pass on the toast left by abc.
        ShadowToast.reset();
        // A decimal is refused too, with the same message.
        search(host, "20.1");
        assertEquals("a lot number is whole", "Please enter a numeric value for the lot number", ShadowToast.getTextOfLatestToast());

        search(host, "201");
        host.until("lot 201", 20000, () -> AppHost.viewWithText("Lot# 201") != null);
        assertNotNull(AppHost.viewWithText("2018 JOHN DEERE 8320R"));
        // The title names the lot number searched.
        assertEquals("Lot Number: 201", ((android.widget.TextView) host.current.findViewById(R.id.title)).getText().toString());

        search(host, "999");
        // There is no lot 999, so the list shows the no-auctions text.
        host.until("no auctions", 20000, () -> AppHost.viewWithText(host.current.getString(R.string.no_auctions)) != null);

        search(host, "301");
        host.click("2017 PETERBILT 579");
        // Lot 301 opens its On-Site details, which offer Enter Auction.
        host.until("the On-Site lot", 20000, () -> AppHost.viewWithText("Lot #301") != null && AppHost.viewWithText("Enter Auction") != null);
    }

    private static void search(AppHost host, String lot) {
        EditText field = (EditText) AppHost.viewWithId(R.id.lotnumber);
        field.setText(lot);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A short run after the search action, before the caller checks a toast or waits.
        host.run(200);
    }
}
