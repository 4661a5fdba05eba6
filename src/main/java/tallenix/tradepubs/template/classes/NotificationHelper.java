/*
 * Shows and updates an ongoing upload-progress notification with a custom RemoteViews layout.
 * createNotification must run first, since it creates the manager and notification that
 * progressUpdate and completed use. All three address the notification by the id nID.
 */
package tallenix.tradepubs.template.classes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

import tallenix.tradepubs.template.R;

public class NotificationHelper {
    private Context mContext;
    private int nID = 1;
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    public NotificationHelper(Context context) {
        this.mContext = context;
    }

    @SuppressWarnings("deprecation")
	public void createNotification() {
        // nID grows by the current minute plus second: from 1 at 12 minutes 30 seconds it becomes
        // 43, and a second call on the same instance adds to that value rather than starting again
        // from 1.
        Calendar googleCal = Calendar.getInstance();
        nID = nID + googleCal.get(Calendar.MINUTE);
        nID = nID + googleCal.get(Calendar.SECOND);
        String ns = Context.NOTIFICATION_SERVICE;

        mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
        Intent intent = new Intent();

        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

        mNotification = new Notification(R.drawable.ic_launcher, mContext.getString(R.string.uploadphototicker),
                System.currentTimeMillis());
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT; // ongoing, so the user cannot clear it
        
        mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.upload_progress);

        mNotification.contentIntent = contentIntent;

        mNotification.contentView.setImageViewResource(R.id.status_icon, R.drawable.ic_launcher);

        mNotification.contentView.setTextViewText(R.id.status_text, mContext.getString(R.string.uploadphototext));

        mNotificationManager.notify(nID, mNotification);
    }

    public void progressUpdate(int percentageComplete) {
        // The bar's maximum is 100, so callers pass a percentage from 0 to 100; the whole
        // notification is posted again under the same id to refresh it.
        mNotification.contentView.setProgressBar(R.id.status_progress, 100, percentageComplete, false);
        mNotificationManager.notify(nID, mNotification);
    }

    public void completed() {
        mNotificationManager.cancel(nID);
    }

}
