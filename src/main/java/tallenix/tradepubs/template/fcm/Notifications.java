/*
 * Builds and posts a notification that opens Main with the industry, listing ID and attachment
 * flag as extras. createNotification stores the context and manager first, because
 * createNotificationChannel reads the manager through getNotificationManager. It then parses the
 * link values, splits outbid messages into title and text, and posts the result. The title, text
 * and link stay in fields between calls.
 */
package tallenix.tradepubs.template.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;

public class Notifications {
	
	private static final String CHANNEL_ID = "com.tallenix.tradepubs.template.Android";
    private static final String CHANNEL_NAME = "AndroidChannel";
    private static final String CHANNEL_DESCRIPTION = CHANNEL_NAME + "Desc";
	
	private Context mContext;
	private NotificationManager notificationManager;
	/** Actual notification text */
	private String tickerText;
	private String contentTitle;
	private String contentText;
	
	/** Deep link info */
	private int listingID;
	private boolean isAttachment;
	
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	/**
	 * Fetches the manager lazily from mContext, so setmContext must run first or this throws.
	 */
	public NotificationManager getNotificationManager() {
		if (notificationManager==null)
			this.notificationManager = (NotificationManager)getmContext().getSystemService(Context.NOTIFICATION_SERVICE);
		return notificationManager;
	}
	public void setNotificationManager(NotificationManager notificationManager) {
		this.notificationManager = notificationManager;
	}
	public String getTickerText() {
		if (tickerText==null) tickerText="";
		return tickerText;
	}
	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}
	public String getContentTitle() {
		if (contentTitle==null) contentTitle="";
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public String getContentText() {
		if (contentText==null) contentText="";
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public boolean isAttachment() {
		return isAttachment;
	}
	public void setAttachment(boolean isAttachment) {
		this.isAttachment = isAttachment;
	}

	public void createNotification(Context context, String sNotificationID, String sMessage, String sIndustry,
			String sListingID, String sIsAttachment)
	{
		setmContext(context);		
		setNotificationManager((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));
		Intent intent = new Intent(context, Main.class);
		// Create new chanel for new Api levels
		createNotificationChannel();

		// The listing ID serves as both the request code and the notification ID. A listing of
		// "4521" gives 4521 for each, so a new alert for the same listing replaces the old one and
		// reuses its pending intent.
		int requestCode = 0;
		try
		{
			this.listingID = Integer.parseInt(sListingID);
			requestCode = this.listingID;
		}
		catch( Exception e )
		{
			// A null or non-numeric listing ID gives 0, and the request code stays 0.
			this.listingID = 0;
		}

		try
		{
			// parseBoolean gives true only for "true" in any case; null or any other value gives
			// false.
			this.setAttachment(Boolean.parseBoolean(sIsAttachment));
		}
		catch( Exception e )
		{
			this.setAttachment(false);
		}

		intent.putExtra("sIndustry", sIndustry);
		intent.putExtra("nListingID", this.listingID);
		intent.putExtra("bIsAttachment", this.isAttachment);

		// FLAG_UPDATE_CURRENT rewrites the extras of an existing pending intent with the same
		// request code, so a tap carries the newest values.
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		setTickerText(sMessage);
		if( sMessage != null && sMessage.toLowerCase().contains("outbid") )
		{
			try
			{
				// Example: "You were outbid on Lot 12" gives the title "You were outbid" and the
				// text "Lot 12". Without " on ", the title becomes the whole message, index 1
				// throws, and the text keeps its earlier value.
				String temp[] = sMessage.split(" on ");
				setContentTitle(temp[0]);
				setContentText(temp[1]);
			}
			catch( ArrayIndexOutOfBoundsException e )
			{
				e.printStackTrace();
			}
		}
		else
		{
			setContentTitle("AuctionTime");
			setContentText(sMessage);
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getTickerText())
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.setContentTitle(getContentTitle())
				.setContentText(getContentText())
				.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		
		// Alerts whose listing ID could not be parsed all share ID 0 and replace each other.
		notificationManager.notify(this.listingID, builder.build());
	}

    private void createNotificationChannel()
    {
        try
        {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                channel.setDescription(CHANNEL_DESCRIPTION);

                // Any failure is swallowed, so posting the notification still goes ahead.
                getNotificationManager().createNotificationChannel(channel);
            }
        }
        catch( Exception e )
        {
        }
    }
}
