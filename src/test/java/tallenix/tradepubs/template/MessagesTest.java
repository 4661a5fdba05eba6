/*
 * Sends a message, a warranty quote and feedback through the app's forms and checks what the
 * server recorded. start reaches Main, logs a buyer in and, for a non-zero ID, opens that listing.
 * leads() and the feedback list read what the server has received so far. Each test therefore
 * counts entries before and after instead of assuming an empty store. Forms load asynchronously
 * and are prefilled from the account, so each step waits with host.until before typing.
 */
package tallenix.tradepubs.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.MessagesRoutes;

/** The messages job: a message and a warranty quote about a listing, and feedback, each reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** Starts the app, picks North America / USA as the buyer; opens a listing's details when one is given. */
    private static AppHost start(int listingID) {
        AppHost host = AppHost.toMain();
        AppHost.loggedIn(5002, "buyer@example.com", "secret2", "Bo Buyer");
        // Zero means no listing; the feedback test uses it and works from Main.
        if (listingID != 0) host.showListing(listingID);
        return host;
    }

    private static EditText field(AppHost host, int id) {
        // Gives null while the form is not yet in the activity, which the waits check first.
        return host.current.findViewById(id);
    }

    private static List<JsonObject> leads() {
        // Read afresh on each call, so a count taken after sending includes the new lead.
        return MessagesRoutes.of(AppHost.server()).leads();
    }

    @Test
    public void aMessageFromAListingIsCheckedThenReachesTheServerWithWhatWasTyped() {
        AppHost host = start(300101);
        // Counted first, because leads from earlier tests may already be stored.
        int before = leads().size();
        // The details screen's e-mail button opens the message form.
        host.current.findViewById(R.id.email).performClick();
        // The form comes pre-filled with the listing as subject and the account's contact info.
        host.until("the pre-filled form", 20000, () -> field(host, R.id.etFirstName) != null
                && "Bo".equals(field(host, R.id.etFirstName).getText().toString()) && field(host, R.id.etFirstName).isShown());
        // The phone number is prefilled from the account.
        assertEquals("555-987-6543", field(host, R.id.etPhone).getText().toString());
        assertTrue(field(host, R.id.etSubject).getText().toString().contains("Caterpillar 320"));

        // With the phone cleared and comments still empty, validation lists both in form order,
        // Comments then Phone, each followed by a newline.
        field(host, R.id.etPhone).setText("");
        host.click("Send");
        host.until("the missing fields", 5000, () -> AppHost.viewWithText("Missing Fields") != null);
        assertTrue(AppHost.texts().toString(), AppHost.texts().contains("Please ensure the following fields are correct:\nComments\nPhone\n"));
        host.click("OK");

        field(host, R.id.etPhone).setText("555-000-1111");
        field(host, R.id.etComments).setText("Is it still available?");
        host.click("Send");
        host.until("the sent message", 20000, () -> AppHost.viewWithText("Message Sent") != null);
        // Exactly one more lead, so the message went once.
        assertEquals(before + 1, leads().size());
        JsonObject lead = leads().get(leads().size() - 1);
        // The lead is tied to the listing by its ID and the reference type Listings.
        assertEquals(300101, lead.get("ReferenceID").getAsInt());
        assertEquals("Listings", lead.get("ReferenceType").getAsString());
        assertEquals("Is it still available?", lead.get("Comments").getAsString());
        assertEquals("555-000-1111", lead.get("SenderPhone").getAsString());
        assertEquals("buyer@example.com", lead.get("SenderEmail").getAsString());
        // The account's state and country, pre-filled and not changed, go with the message.
        assertEquals("KS", lead.get("SenderState").getAsString());
        assertEquals("USA", lead.get("senderCountry").getAsString());
        assertEquals(1, lead.get("MachineCountryID").getAsInt());
        // Only the presence of a tracking user ID is checked, as a positive number, not its value.
        assertTrue(lead.get("PubTrackingUserID").getAsLong() > 0);
        // A plain message must not be flagged as a warranty request.
        assertTrue(!lead.get("isWarrantyRequest").getAsBoolean());
    }

    @Test
    public void aWarrantyQuoteReachesTheServerWithItsFlag() {
        AppHost host = start(300103);
        int before = leads().size();
        // This listing shows the warranty button, and its form's subject starts with Warranty for.
        host.click("Qualifies for Warranty");
        host.until("the warranty form", 20000, () -> field(host, R.id.etSubject) != null
                && field(host, R.id.etSubject).getText().toString().startsWith("Warranty for ")
                && "Bo".equals(field(host, R.id.etFirstName).getText().toString()) && field(host, R.id.etFirstName).isShown());
        field(host, R.id.etComments).setText("A 3 year warranty, please.");
        host.click("Send");
        host.until("the sent quote", 20000, () -> AppHost.viewWithText("Message Sent") != null);
        assertEquals(before + 1, leads().size());
        JsonObject lead = leads().get(leads().size() - 1);
        assertEquals(300103, lead.get("ReferenceID").getAsInt());
        // Same lead shape as a message, but with isWarrantyRequest true.
        assertTrue(lead.get("isWarrantyRequest").getAsBoolean());
        assertEquals("A 3 year warranty, please.", lead.get("Comments").getAsString());
    }

    @Test
    public void feedbackIsStoredAndAFourthOnOneDayIsRefused() {
        AppHost host = start(0);
        // Counted first, as feedback from other tests may already be stored.
        int before = MessagesRoutes.of(AppHost.server()).feedback().size();
        // Three sends in a row are accepted; back after each returns to the screen that holds the
        // Feedback button.
        for (int i = 1; i <= 3; i++) {
            host.click("Feedback");
            host.until("the pre-filled feedback form", 20000, () -> field(host, R.id.etEmail) != null
                    && "buyer@example.com".equals(field(host, R.id.etEmail).getText().toString()) && field(host, R.id.etEmail).isShown());
            host.run(500);   // the subject spinner reports its first selection, as a person's eye follows
            field(host, R.id.etComments).setText("Great app " + i);
            host.click("Send");
            host.until("the thanks", 20000, () -> AppHost.viewWithText("Thank you! Your feedback has been sent.") != null);
            host.current.onBackPressed();
        }
        List<JsonObject> feedback = MessagesRoutes.of(AppHost.server()).feedback();
        assertEquals(before + 3, feedback.size());
        JsonObject last = feedback.get(feedback.size() - 1);
        assertEquals("Great app 3", last.get("FeedbackMessage").getAsString());
        // With no subject chosen, the first one, General, is sent.
        assertEquals("General", last.get("FeedbackType").getAsString());
        // The first name comes from the account.
        assertEquals("Bo", last.get("FirstName").getAsString());

        // A fourth attempt on the same day shows the already-sent text from resources instead of
        // the form.
        host.click("Feedback");
        host.until("the refusal", 20000, () -> AppHost.viewWithText(
                RuntimeEnvironment.getApplication().getString(R.string.feedbackalreadysent)) != null);
    }
}
