/*
 * Wraps three alert-device server calls (update, delete and add) as background tasks. Each
 * constructor reads the signed-in user's ID and hash from the Credentials preferences, so the user
 * must be stored before a task is built. doInBackground then sends the call with the platform
 * "Android". Every task skips the call and returns null unless Utils.bOnAuctionTime reports true,
 * and the execute parameters are ignored.
 */
package tallenix.tradepubs.template.fcm;

import android.content.Context;
import android.os.AsyncTask;

import tallenix.tradepubs.template.classes.GenericHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.network.AuctionRequests;

/**
 *  Pass the parameters to the AsyncTask in the constructor and call .execute() method with no param.
 */
public class AlertsTasks
{

	public static class UpdateAlertsDeviceTask extends AsyncTask<String, Void, GenericHelper>
	{
		private Context mContext;
		String sOldDeviceToken;
		String sNewDeviceToken;
		String sUserAuthIDHash;
		long nUserAuthID;

		public UpdateAlertsDeviceTask(Context mContext, String sOldDeviceToken, String sNewDeviceToken)
		{
			this.mContext = mContext;
			this.sOldDeviceToken = sOldDeviceToken;
			this.sNewDeviceToken = sNewDeviceToken;
			// Reading credentials here, not in doInBackground, fixes the user when the task is
			// built, even if the stored user changes before it runs.
			User oUser = Utils.getUser(mContext.getSharedPreferences("Credentials", 0));
			sUserAuthIDHash = oUser.sUserAuthIDHash;
			nUserAuthID = oUser.nUserAuthID;
		}

		@Override
		protected GenericHelper doInBackground(String... params)
		{
			GenericHelper oResponse = null;
			AuctionRequests oRequester = new AuctionRequests(mContext);
			// Only run on auction time
			if( Utils.bOnAuctionTime(mContext) )
			{
				oResponse = oRequester.UpdateAlertsDeviceInformation(nUserAuthID, sUserAuthIDHash,
						sOldDeviceToken, sNewDeviceToken, "Android");
			}
			// Null when the auction-time check skipped the call.
			return oResponse;
		}
	}

	public static class DeleteAlertsDeviceTask extends AsyncTask<String, Void, GenericHelper>
	{
		private Context mContext;
		String sDeviceToken;
		String sUserAuthIDHash;
		long nUserAuthID;

		public DeleteAlertsDeviceTask(Context mContext, String sDeviceToken)
		{
			this.mContext = mContext;
			this.sDeviceToken = sDeviceToken;
			// A null or empty token falls back to the one Utils.getDeviceToken returns, so a
			// caller may pass "" to remove the current device.
			if( sDeviceToken == null || sDeviceToken.isEmpty() )
			{
				this.sDeviceToken = Utils.getDeviceToken(mContext);
			}
			User oUser = Utils.getUser(mContext.getSharedPreferences("Credentials", 0));
			sUserAuthIDHash = oUser.sUserAuthIDHash;
			nUserAuthID = oUser.nUserAuthID;
		}

		@Override
		protected GenericHelper doInBackground(String... params)
		{
			GenericHelper oResponse = null;
			AuctionRequests oRequester = new AuctionRequests(mContext);
			// Only run on auction time
			if( Utils.bOnAuctionTime(mContext) )
			{
				oResponse = oRequester.DeleteAlertsDeviceInformation(nUserAuthID, sUserAuthIDHash,
						sDeviceToken, "Android");
			}
			return oResponse;
		}
	}

	public static class AddAlertsDeviceTask extends AsyncTask<String, Void, GenericHelper>
	{
		private Context mContext;
		String sDeviceToken;
		String sUserAuthIDHash;
		long nUserAuthID;

		public AddAlertsDeviceTask(Context mContext, String sDeviceToken)
		{
			this.mContext = mContext;
			this.sDeviceToken = sDeviceToken;
			User oUser = Utils.getUser(mContext.getSharedPreferences("Credentials", 0));
			sUserAuthIDHash = oUser.sUserAuthIDHash;
			nUserAuthID = oUser.nUserAuthID;
		}

		@Override
		protected GenericHelper doInBackground(String... params)
		{
			GenericHelper oResponse = null;
			AuctionRequests oRequester = new AuctionRequests(mContext);
			// Only run on auction time
			if( Utils.bOnAuctionTime(mContext) )
			{
				// Sends sDeviceToken as given; unlike the delete task, there is no fallback for a
				// null or empty token.
				oResponse = oRequester.AddAlertsDevice(nUserAuthID, sUserAuthIDHash,
						sDeviceToken, "Android");
			}
			return oResponse;
		}
	}
}
