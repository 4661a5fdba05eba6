/*
 * Shows a splash screen while it checks the app's version status and, when credentials are stored,
 * re-validates the saved login, then forwards to the next screen. Each onResume calls setUp, which
 * starts the tasks. VerifyAppVersion's result picks the delay before forwarding, or withholds
 * forwarding when the version is deprecated. Forwarding runs through a single Handler whose
 * pending work is cleared on pause and before each new post, and the mResumed flag stops a late
 * task result from scheduling navigation while paused. The launched activity receives the incoming
 * extras and any URI the splash was opened with.
 */
package tallenix.tradepubs.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

import tallenix.tradepubs.template.Main;
import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.AppVersioningHelper;
import tallenix.tradepubs.template.classes.User;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.JSONRequests;

public class SplashActivity extends Activity
{

    private ImageView ivLogo;
    private ProgressBar pb;
    private TextView tvMessage;
    private Intent currentIntent;

    private void gatherViews() {
        ivLogo = findViewById(R.id.ivLogo);
        pb = findViewById(R.id.pb);
        tvMessage = findViewById(R.id.tvMessage);
    }

    /**
     * Called from every onResume, so returning to the splash reruns the checks. Login verification
     * runs only if Utils reports a logged-in user in the "Credentials" preferences; the version
     * check runs every time.
     */
    private void setUp() {
        Main.initUserAgent(this);
        if (Utils.isUserLoggedIn(getSharedPreferences("Credentials", MODE_PRIVATE)))
            (new VerifyLogin()).execute();
        (new VerifyAppVersion(mContext.getString(R.string.app_name))).execute();
    }

    private Bundle oIncomingBundle;
    private String urlFromBrowser;
    private Context mContext;
    private final Handler mHandler = new Handler();
    /**
     * True between onResume and onPause; SetUpHandler posts nothing while it is false.
     */
    private boolean mResumed;

    /**
     * Schedules the move to the next screen after delay milliseconds. Earlier posts are dropped
     * first, so at most one navigation is pending.
     */
    private void SetUpHandler(int delay) {
        mHandler.removeCallbacksAndMessages(null);
        if (!mResumed)
            return;
        final SharedPreferences sp = getSharedPreferences("Credentials", MODE_PRIVATE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent toStart = new Intent();
                // The region selector replaces Main when no region preference is saved yet and one
                // of the builds checked in ShowRegionSelector is active.
                boolean ShowRegionSelector = ShowRegionSelector(sp);
                if (!ShowRegionSelector)
                    toStart.setClass(SplashActivity.this, Main.class);
                else
                    toStart.setClass(SplashActivity.this, RegionPreferenceActivity.class);

                if (oIncomingBundle != null)
                    toStart.putExtras(oIncomingBundle);

                // isDataFromBrowser also stores the intent's URI in urlFromBrowser as a side
                // effect, so it must run before that field is read here.
                if (isDataFromBrowser())
                    toStart.putExtra("DataRetrievedFromBrowser", urlFromBrowser);
                startActivity(toStart);

                /* close splash activity */
                finish();

                /* fade in/out new App activity */
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }, delay);
    }

    private boolean ShowRegionSelector(SharedPreferences sp) {
        // Returns false as soon as a region preference key exists, whatever the build.
        return !sp.contains(Utils.REGION_PREFERENCE) && (Utils.bOnMarketbook(mContext) || Utils.bOnTruckPaper(mContext) || Utils.bOnMachineryTrader(mContext) || Utils.bOnTractorhouse(mContext));
    }

    /**
     * Fades the logo out after a 500 ms start offset and keeps its final frame. When that
     * animation ends, the message text fades in over 300 ms from fully transparent.
     */
    private void HideImageShowMessage() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.splash_image_hide);
        a.setFillAfter(true);
        a.setStartOffset(500);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvMessage.setAlpha(0f);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.animate().alpha(1.0f).setDuration(300).setListener(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivLogo.startAnimation(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        currentIntent = getIntent();
        // Device details go to the crash log. Any exception here is swallowed, so the logging
        // cannot stop the splash from loading.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                AnalyticsHelper.CrashLog(String.format("Phone info: MANU = %s, MODEL = %s , SDK = %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE));
            }
        } catch (Exception ignored) {
        }
        gatherViews();
        // Utils.clearCache runs on each creation, ahead of the network tasks started in onResume.
        Utils.clearCache(this);
        oIncomingBundle = this.getIntent().getExtras();
        // Set here and read by setUp and both tasks, which all run after onCreate.
        mContext = this;
    }

    @Override
    public void onResume() {
        mResumed = true;
        setUp();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mResumed = false;
        // Drops any pending navigation so the next screen is not launched while this one is in the
        // background; onResume schedules it again through setUp.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Returns true and caches the URI string when the launching intent carries data, such as a
     * link opened from a browser. Any exception counts as no data.
     */
    private boolean isDataFromBrowser() {
        boolean returnVal = false;
        try {
            Uri data = currentIntent.getData();

            // This will remain null, if no data is in the URL passed
            if (data != null) {
                urlFromBrowser = data.toString();
                returnVal = true;
            }
        } catch (Exception ex) {
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Re-validates the stored credentials with the server. Any exception during the lookup or the
     * request yields null, which onPostExecute treats as a failure and logs the user out.
     */
    public class VerifyLogin extends AsyncTask<String, Void, UserHelper> {
        @Override
        protected UserHelper doInBackground(String... arg0) {
            try {

                Utils.validateMigration(mContext, 1);
                User loginUser = Utils.getUser(mContext);
                // The stored value joins username and password with a double pipe; for example,
                // "name||pw" splits into ["name", "pw"]. A value without the separator throws on
                // index 1 and ends in the catch.
                String[] sUserAuth = loginUser.sUserAuthIDHash.split("\\|\\|");
                String sPassword = sUserAuth[1];
                String sUsername = sUserAuth[0];
                AnalyticsHelper.CrashLog(String.format("Verified user: %s", sUsername));
                String sAppIndustry = getResources().getString(R.string.appindustry);
                return Utils.getBaseRequests(mContext).ValidateUser(sUsername, sPassword, sAppIndustry);
            } catch (Exception ignore) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserHelper result) {
            SharedPreferences sp = mContext.getSharedPreferences("Credentials", MODE_PRIVATE);
            if (result != null && result.bSuccess) {
                AnalyticsHelper.CrashLog("Verified user on app load");
            } else {
                AnalyticsHelper.CrashLog("Failed to verify user on app load");
                Utils.logOut(sp, mContext);
            }
        }
    }

    /**
     * Looks up version records for the app by name and fetches a status into eStatus only when
     * exactly one record matches. If the search throws, the freshly built default helper is
     * returned. If the status call throws, the search result is returned without a status.
     */
    private class VerifyAppVersion extends AsyncTask<String, Void, AppVersioningHelper> {
        private String sAppName;

        public VerifyAppVersion(String sAppName) {
            this.sAppName = sAppName;
        }

        @Override
        protected AppVersioningHelper doInBackground(String... arg0) {
            JSONRequests jr = new JSONRequests(mContext);
            AppVersioningHelper oWebReturn = new AppVersioningHelper(mContext);
            try {
                oWebReturn = jr.getAppVersionSearch(new AppVersioningHelper(mContext), sAppName);
                if (oWebReturn != null && oWebReturn.bSuccess && oWebReturn.lAppVersionID.size() == 1)
                    oWebReturn.eStatus = jr.getAppStatus(oWebReturn.lAppVersionID.get(0).intValue(), sAppName);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return oWebReturn;
        }

        @Override
        protected void onPostExecute(AppVersioningHelper result) {
            // hide progress bar
            pb.setVisibility(View.GONE);

            // DEPRECATED shows the out-of-date message and schedules no navigation, so the user
            // stays on the splash. DEPRECATING shows a warning and forwards after 6000 ms so the
            // warning stays on screen. Any other status, a failed lookup or null forwards after
            // 1500 ms.
            if (result != null && result.bSuccess) {
                if (result.eStatus == AppVersioningHelper.ApplicationStatus.DEPRECATED) {
                    // display message
                    tvMessage.setText(R.string.AppicationOutOfDate);
                    HideImageShowMessage();
                } else if (result.eStatus == AppVersioningHelper.ApplicationStatus.DEPRECATING) {
                    // display message
                    tvMessage.setText(R.string.applicationDeprecating);
                    HideImageShowMessage();
                    SetUpHandler(6000);
                } else SetUpHandler(1500);
            } else {
                SetUpHandler(1500);
            }
        }

    }

}
