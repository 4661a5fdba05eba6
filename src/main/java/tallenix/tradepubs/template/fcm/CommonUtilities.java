/*
 * Shared constants for the FCM code: a log tag and the sender ID.
 */
package tallenix.tradepubs.template.fcm;

public final class CommonUtilities {

	public static final String TAG = "GCM";
	public static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
}
