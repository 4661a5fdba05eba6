/*
 * Application entry point that sets up analytics with its own context, then initializes Firebase.
 */
package tallenix.tradepubs.template;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class TradepubApplication extends MultiDexApplication {
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
        AnalyticsHelper.setUp(this.mContext);
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
