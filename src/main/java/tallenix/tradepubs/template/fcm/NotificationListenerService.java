/*
 * Handles Firebase messaging callbacks. A new token is saved in the Credentials preferences. Each
 * incoming data message is unpacked into its fields and handed to one Notifications instance,
 * which builds and posts the alert. getStoredToken reads the saved token back for other code, and
 * send errors are only logged.
 */
package tallenix.tradepubs.template.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class NotificationListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * One instance serves every message, so fields set during one call are still in place on the
     * next.
     */
    private Notifications oNotifications = new Notifications();


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("newToken", s);
        // Stored under Utils.FCM_REGISTRATION_ID, the same key getStoredToken reads; apply writes
        // asynchronously.
        getSharedPreferences("Credentials", Context.MODE_PRIVATE).edit().putString(Utils.FCM_REGISTRATION_ID, s).apply();

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        AnalyticsHelper.CrashLog("Notification Listener Service - OnMessageReceived" + message.getFrom());
        // Reads only the data payload, and a missing key gives null. For the listing ID and the
        // attachment flag, createNotification turns null into 0 and false.
        String sMessage = message.getData().get("sMessage");
        String sListingID =  message.getData().get("sListingID");
        String sIndustry = message.getData().get("sIndustry");
        String sNotificationID = message.getData().get("nNotificationID");
        String sIsAttachment = message.getData().get("bIsAttachment");
        Log.d(TAG, "Creating Notification");
        oNotifications.createNotification(this, sNotificationID, sMessage, sIndustry, sListingID, sIsAttachment);
    }


    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        Log.i(TAG, "Error Send");
        AnalyticsHelper.CrashLog("Notification Listener Service - Send error");

    }

    public static String getStoredToken(Context context) {
        SharedPreferences shared_pref = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        // Returns "empty" when no token has been saved yet.
        String token = shared_pref.getString(Utils.FCM_REGISTRATION_ID, "empty");
        return token;
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message)
    {
        Intent intent = new Intent(this, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the fixed ID 0, so each such notification replaces the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
