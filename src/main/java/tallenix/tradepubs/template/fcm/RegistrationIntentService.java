/*
 * Syncs this device's FCM token with the auction server in a background job. onHandleWork exits
 * unless Utils.bOnAuctionTime is true. It then reads the old, current and last-sent tokens plus
 * the user's ID and hash, and makes at most one kind of server update before recording the current
 * token as sent. Any exception is logged and dropped.
 */
package tallenix.tradepubs.template.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.AuctionRequests;

public class RegistrationIntentService extends JobIntentService 
{
	private static final String TAG = "RegIntentService";
    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent intent) {
        try {
            AnalyticsHelper.CrashLog("begin Job Scheduler for Log In and Register");
			// A RuntimeException from scheduling is swallowed, and the work is skipped.
			JobIntentService.enqueueWork(context, RegistrationIntentService.class, JOB_ID, intent);
        }
        catch (RuntimeException re) {return;}
    }

    @Override
	protected void onHandleWork(Intent intent)
	{
		try
		{
			AnalyticsHelper.CrashLog("onHandleWork - Log In and Register");
			
			// Only run on auction time
			if( !Utils.bOnAuctionTime(this) )
			{
				return;
			}

			String sOldDeviceToken = Utils.getOldFCMRegistrationID(this);
			String sNewDeviceToken = Utils.getFCMRegistrationID(this);
			
			Log.d(TAG, "sOLDToken"+sNewDeviceToken);
			
			String sTokenPassedButNotSaved = Utils.getFCMPrevRegisteredID(this);
	        // A missing last-sent token is treated as "", so the first run with a token takes the
	        // first branch.
	        if(sTokenPassedButNotSaved==null) sTokenPassedButNotSaved="";
			
			AuctionRequests oRequester = new AuctionRequests(this);
			
			// Get user authentication data
			User oUser = Utils.getUser(getSharedPreferences("Credentials", 0));
			String sUserAuthIDHash = oUser.sUserAuthIDHash;
			long nUserAuthID = oUser.nUserAuthID;
			
			// If token is not regisered on our servers -> register it and set existing tokens
			if (!sTokenPassedButNotSaved.equalsIgnoreCase (sNewDeviceToken))
			{
				oRequester.UpdateAlertsDeviceInformation(nUserAuthID, sUserAuthIDHash, 
					sTokenPassedButNotSaved, sNewDeviceToken, "Android");
				oRequester.SetAlerts(nUserAuthID, sUserAuthIDHash, sNewDeviceToken, "Android",
						false, false, false, false, false);
				setTokenPassedToDB(sNewDeviceToken);
			}
			
			else if (!sOldDeviceToken.isEmpty() && !sOldDeviceToken.equalsIgnoreCase(sNewDeviceToken))
			{
				oRequester.UpdateAlertsDeviceInformation(nUserAuthID, sUserAuthIDHash, 
					sOldDeviceToken, sNewDeviceToken, "Android");
				setTokenPassedToDB(sNewDeviceToken);
			}
			else if( !sTokenPassedButNotSaved.equals(sNewDeviceToken) )
			{
				oRequester.AddAlertsDevice(nUserAuthID, sUserAuthIDHash, 
						sNewDeviceToken, "Android");
				setTokenPassedToDB(sNewDeviceToken);
			}
			Log.d(TAG, "FCM Registration Token: " + sNewDeviceToken);
		}
		catch (Exception e) 
		{
			Log.d(TAG, "Failed to complete token refresh", e);
			AnalyticsHelper.CrashLog("Log In Attempt Failed");
		} 
	}
    
    private void setTokenPassedToDB( String sToken )
    {
    	SharedPreferences prefs = getSharedPreferences("Credentials", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Records under this key, in Credentials, the token just sent to the server.
        String sTag = Utils.FCM_PREV_REGISTERED_ID;
        
        editor.putString(sTag, sToken);
        editor.apply();
    }
    
    public String getDeviceToken(Context context)
    {
    	try
        {
            // Returns "" when the token request fails with an IOException.
            return FirebaseInstanceId.getInstance().getToken(CommonUtilities.SENDER_ID, "FCM");
        }
    	catch(IOException ioE)
        {
            Log.d(TAG, "Failed to retrieve device id");
            return "";
        }
    }
}
