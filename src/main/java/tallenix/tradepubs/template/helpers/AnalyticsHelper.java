/*
 * Static Firebase wrapper: setUp fetches the analytics and crash-reporting instances once, and
 * both logging methods work through those shared fields. Screen views become "view" events that
 * carry the view's display name under "view_name", and crash-log messages go to Crashlytics.
 */
package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tallenix.tradepubs.template.enums.AnalyticsViewType;

public abstract class AnalyticsHelper {
    //Google Firebase
    private static FirebaseAnalytics analytics;
    private static FirebaseCrashlytics crashlytics;
    public static final String AnalyticBaseViewEvent = "view";
    public static final String AnalyticViewKey = "view_name";

    public static void setUp(Context context){
        analytics = FirebaseAnalytics.getInstance(context);
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Does nothing until setUp has run, because analytics stays null until then; after that, each
     * call also writes a verbose logcat line.
     */
    public static void logView(AnalyticsViewType viewType){
        if (analytics != null){
            Log.v("LogView", viewType.sDisplayName);
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticViewKey, viewType.sDisplayName);
            analytics.logEvent(AnalyticBaseViewEvent, bundle);
        }
    }

    public static void CrashLog(String message){
        try {
            // Before setUp, crashlytics is null, and the catch below swallows the resulting
            // NullPointerException.
            crashlytics.log(message);
        }catch (Exception ex){
            // logging must never crash the app
        }
    }
}
