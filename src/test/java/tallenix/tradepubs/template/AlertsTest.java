/*
 * Robolectric tests of alerts: push-alert switches saved on the server, a phone number verified
 * with a texted code and then removed, the older preferences page, the auction alerts page, and
 * incoming push messages turned into notifications. AlertsRoutes.of(AppHost.server()) reads what
 * the server holds for a user id: which alerts are on for each channel, the code it sent, and the
 * phone status. logIn stores the buyer's credentials without going through the UI. openAlerts and
 * olderPreferencesAskingForTheCode set up a screen for the tests that follow them.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.AlertsRoutes;
import tallenix.tradepubs.template.alerts.activity.AlertActivity;
import tallenix.tradepubs.template.auctiontime.AuctionDetailsFragment;
import tallenix.tradepubs.template.auctiontime.RegisterToBidFragment;
import tallenix.tradepubs.template.fcm.NotificationListenerService;
import tallenix.tradepubs.template.fragments.AlertsFragment;

/** The alerts job: alert switches, text-message number verification, push notifications; the older alert screens. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * These are the user ids that AppHost.loggedIn stores and that the server's state is looked up
     * by; logIn uses BUYER.
     */
    private static final long BUYER = 5002, DEALER = 5001;
    /**
     * This is the label of the row that opens the phone number dialogs.
     */
    private static final String NUMBER_ROW = "Text message number";


    @Test
    public void aSwitchedPushAlertIsSavedOnTheServer() {
        // The test starts from a fresh launch, picks a region, and waits for Main, so the side
        // menu is there.
        AppHost host = new AppHost();
        host.launch(null);
        host.click("North America");
        host.click("USA");
        host.until("Main", 20000, () -> host.current instanceof Main && AppHost.viewWithText("Settings") != null);
        // Firebase hands the app its token; then the buyer logs in and opens Alerts from the side menu.
        Robolectric.setupService(NotificationListenerService.class).onNewToken("device-token-1");
        logIn();
        host.click("Alerts");
        host.until("the alerts", 20000, () -> host.current instanceof AlertActivity && AppHost.viewWithText("When I have been outbid") != null);
        View save = host.current.findViewById(R.id.btnSave);
        // Save stays hidden until a switch differs from what is saved.
        assertEquals(View.GONE, save.getVisibility());

        String alert = "Two hours before an auction ends";
        host.click(alert);
        assertEquals(View.VISIBLE, save.getVisibility());
        host.click(alert);
        // A second tap returns the switch to its saved value, so Save hides again; the screen
        // compares against the saved state rather than counting taps.
        assertEquals("switching back hides Save", View.GONE, save.getVisibility());
        host.click(alert);
        host.click("Save");
        AlertsRoutes server = AlertsRoutes.of(AppHost.server());
        // The server keeps each alert by user, channel ("Android" here) and field name.
        host.until("the saved alert", 20000, () -> server.isEnabled(BUYER, "Android", "bAlertWhenAuctionEndingInTwoHours"));
        // A successful save hides Save again.
        assertEquals(View.GONE, save.getVisibility());

        // After the save, switching it back is a change of its own, and is saved too.
        host.click(alert);
        assertEquals(View.VISIBLE, save.getVisibility());
        host.click("Save");
        host.until("the alert saved off", 20000, () -> !server.isEnabled(BUYER, "Android", "bAlertWhenAuctionEndingInTwoHours"));
    }

    @Test
    public void aPhoneIsVerifiedWithTheCodeTheServerSentThenRemoved() {
        AppHost host = openAlerts();
        AlertsRoutes server = AlertsRoutes.of(AppHost.server());
        host.click(NUMBER_ROW);
        AppHost.type(R.id.etPhone, "555 123 4567");
        host.click("Send Code");
        // After the code is sent, the number shows as Pending.
        host.until("the pending number", 20000, () -> AppHost.viewWithText("Pending") != null);

        host.click(NUMBER_ROW);
        // The code comes from the server, so the test types exactly what was sent.
        AppHost.type(R.id.etVerificationCode, server.sentCode(BUYER));
        host.click("Verify");
        host.until("the active number", 20000, () -> AppHost.viewWithText("Active") != null);
        assertEquals("ACTIVE", server.phoneStatus(BUYER));
        // Text alerts can only be switched once a number is Active.
        assertTrue("text alerts can be switched now", AppHost.viewWithText("Text me when I have been outbid").isEnabled());

        host.click(NUMBER_ROW);
        // The number typed with spaces is shown formatted as (555) 123-4567.
        assertNotNull(AppHost.viewWithText("Remove Text Message alerts for (555) 123-4567"));
        host.click(RuntimeEnvironment.getApplication().getString(android.R.string.yes));
        host.until("the removed number", 20000, () -> AppHost.viewWithText("Active") == null);
        assertEquals("NONE", server.phoneStatus(BUYER));
    }

    @Test
    public void aBadNumberOrAWrongCodeShowsTheServersMessage() {
        AppHost host = openAlerts();
        AlertsRoutes server = AlertsRoutes.of(AppHost.server());
        host.click(NUMBER_ROW);
        // The server rejects "12345" and its own message is shown.
        AppHost.type(R.id.etPhone, "12345");
        host.click("Send Code");
        host.until("the number message", 20000, () -> AppHost.viewWithText("Please enter a valid cell phone number.") != null);
        // The progress bar is gone after the failure, so the dialog can be dismissed.
        assertEquals("the screen is usable again", View.GONE, host.current.findViewById(R.id.pbProgress).getVisibility());
        host.click(RuntimeEnvironment.getApplication().getString(android.R.string.cancel));

        host.click(NUMBER_ROW);
        AppHost.type(R.id.etPhone, "555 987 6543");
        host.click("Send Code");
        host.until("the pending number", 20000, () -> AppHost.viewWithText("Pending") != null);
        host.click(NUMBER_ROW);
        String code = server.sentCode(BUYER);
        // Changing the first digit ("4821" becomes "9821", "9821" becomes "0821") gives a code of
        // the same length that never matches the one sent.
        AppHost.type(R.id.etVerificationCode, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        host.click("Verify");
        host.until("the code message", 20000, () -> AppHost.viewWithText("The verification code you entered is incorrect.") != null);
        assertEquals(View.GONE, host.current.findViewById(R.id.pbProgress).getVisibility());
        // A wrong code leaves the number waiting on the server.
        assertEquals("PENDING", server.phoneStatus(BUYER));
        host.click(RuntimeEnvironment.getApplication().getString(android.R.string.cancel));

        // The code dialog's remove link takes the waiting number off again.
        host.click(NUMBER_ROW);
        host.click("Remove Number");
        // The test waits for the server and for the screen to agree that the number is gone.
        host.until("the removed number", 20000, () -> "NONE".equals(server.phoneStatus(BUYER)) && AppHost.viewWithText("Pending") == null);
    }

    /** The older preferences page with a code texted to a new number and the code form open. */
    private static AppHost olderPreferencesAskingForTheCode() {
        // The older page is started only after settings are seeded and the buyer is logged in. The
        // first Verify tap opens the code form, so callers type a code and tap Verify a second
        // time.
        AppHost.seedSettings();
        logIn();
        AppHost host = new AppHost();
        // The fully qualified name is needed because the imported AlertActivity is a different
        // class with the same simple name.
        host.start(new Intent(RuntimeEnvironment.getApplication(), tallenix.tradepubs.template.alertpreferences.AlertActivity.class));
        host.click("Set up text messages");
        AppHost.type(R.id.etPhone, "555 123 4567");
        host.click("Send Code");
        host.until("the pending number", 20000, () -> AppHost.viewWithText("(555) 123-4567") != null);
        host.click("Verify");
        return host;
    }

    @Test
    public void theOlderPreferencesPageShowsTheServersMessageForAWrongCodeAndStays() {
        AppHost host = olderPreferencesAskingForTheCode();
        String code = AlertsRoutes.of(AppHost.server()).sentCode(BUYER);
        AppHost.type(R.id.etVerificationCode, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        host.click("Verify");
        host.until("the code message", 20000, () -> AppHost.viewWithText("The verification code you entered is incorrect.") != null);
        // After a wrong code, the page stays on its form and shows no loading error.
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.svMainScroll).getVisibility());
        assertEquals(View.GONE, host.current.findViewById(R.id.tvErrorLoading).getVisibility());
    }

    @Test
    public void theOlderPreferencesPageSavesEmailChoicesAfterAPhoneIsVerified() {
        AppHost host = olderPreferencesAskingForTheCode();
        AppHost.type(R.id.etVerificationCode, AlertsRoutes.of(AppHost.server()).sentCode(BUYER));
        host.click("Verify");
        AlertsRoutes server = AlertsRoutes.of(AppHost.server());
        // A single window means the code dialog has closed as well.
        host.until("the active number", 20000, () -> "ACTIVE".equals(server.phoneStatus(BUYER)) && AppHost.windows().size() == 1);

        host.run(500);
        ((CheckBox) host.current.findViewById(R.id.chkEmailTwoHours)).setChecked(true);
        host.current.findViewById(R.id.btnSave).performClick();
        // E-mail choices are kept under the "Email" channel.
        host.until("the email choice saved", 20000, () -> server.isEnabled(BUYER, "Email", "bAlertWhenAuctionEndingInTwoHours"));
    }

    @Test
    public void theAuctionAlertsPageShowsItsSwitchesToABidderAndOffersRegistrationToOthers() {
        AppHost host = AppHost.toMain();
        logIn();
        ((Main) host.current).changeContent(new AlertsFragment(), "alerts", null, true);
        // The buyer is offered registration, and tapping it opens the bank form.
        host.click("Register to bid");
        host.until("the bank form", 20000, () -> ((Main) host.current).getSupportFragmentManager().findFragmentById(R.id.content) instanceof RegisterToBidFragment);

        // Switching to the dealer's credentials and opening the page again shows the switches,
        // without the registration row.
        AppHost.loggedIn(DEALER, "dealer@example.com", "secret1", "Dana Dealer");
        ((Main) host.current).changeContent(new AlertsFragment(), "alerts", null, true);
        host.until("the switches", 20000, () -> AppHost.viewWithText("Notify me when I have been outbid") != null);
        assertNull(AppHost.viewWithText("Register to bid"));
        // no push token is stored yet, so the page hands the registration job to the system
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(1000));
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheListing() {
        AppHost host = AppHost.toMain();

        // These are the keys of the push payload that the listener reads.
        Map<String, String> data = new HashMap<>();
        data.put("sMessage", "You were outbid on Lot 12 Excavator");
        data.put("sListingID", "4321");
        data.put("sIndustry", "Construction");
        data.put("nNotificationID", "7");
        data.put("bIsAttachment", "false");
        Robolectric.setupService(NotificationListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setData(data).build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the listing id, 4321.
        Notification notification = shadowOf(manager).getNotification(4321);
        assertNotNull("posted under the listing id", notification);
        assertNotNull("its channel exists", manager.getNotificationChannel(notification.getChannelId()));
        // The message is split into the title "You were outbid" and the text "Lot 12 Excavator".
        assertEquals("You were outbid", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lot 12 Excavator", notification.extras.getString(Notification.EXTRA_TEXT));

        // A push without a message is still shown.
        Map<String, String> bare = new HashMap<>(data);
        bare.remove("sMessage");
        // A different listing id gives a second notification instead of replacing the first.
        bare.put("sListingID", "4322");
        Robolectric.setupService(NotificationListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").setData(bare).build());
        assertNotNull(shadowOf(manager).getNotification(4322));

        // Starting the intent saved in contentIntent stands for tapping the notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        host.start(tap);
        host.until("the listing", 20000, () -> details(host) != null);
        // The listing id and industry from the push reach the details screen's arguments.
        assertEquals(4321, details(host).getArguments().getInt("nListingID"));
        assertEquals("Construction", details(host).getArguments().getString("sIndustry"));
    }

    /**
     * The helper searches the current activity's fragments for the auction details fragment and
     * returns null while there is none.
     */
    private static Fragment details(AppHost host) {
        for (Fragment f : ((FragmentActivity) host.current).getSupportFragmentManager().getFragments())
            if (f instanceof AuctionDetailsFragment) return f;
        return null;
    }

    /** The buyer, logged in. */
    private static void logIn() {
        AppHost.loggedIn(BUYER, "buyer@example.com", "secret2", "Bo Buyer");
    }

    private static AppHost openAlerts() {
        AppHost.seedSettings();
        logIn();
        AppHost host = new AppHost();
        // The activity is started directly, after seeding and login, instead of being reached
        // through Main.
        host.start(new Intent(RuntimeEnvironment.getApplication(), AlertActivity.class));
        host.until("the alerts", 20000, () -> AppHost.viewWithText("Push Notifications") != null);
        // Scroll as a person would, so the text-message group is at the top.
        RecyclerView list = host.current.findViewById(R.id.rvAlertGroup);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(6, 0);
        // Once the list is scrolled to position 6, the number row is on screen.
        host.until("the text-message group", 20000, () -> AppHost.viewWithText(NUMBER_ROW) != null);
        return host;
    }
}
