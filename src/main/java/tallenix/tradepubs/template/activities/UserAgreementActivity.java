package tallenix.tradepubs.template.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.AuctionRequests;

/**
 * Shows the auction mobile user agreement until it is accepted. Accepting stores
 * bAcceptedTermsAndConditions in the "Credentials" preferences (so the auction screens stop
 * starting this screen) and closes it. Declining, or leaving with Back, closes the app, since the
 * auction lists may not be used without the agreement.
 */
public class UserAgreementActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar {

    private WebView mWebView;
    private ProgressBar pbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started again by a screen that didn't see the acceptance yet: nothing to ask.
        final SharedPreferences settings = getSharedPreferences("Credentials", Context.MODE_PRIVATE);
        if (Utils.bAcceptedTermsAndConditions(settings)) {
            finish();
            return;
        }

        setContentView(R.layout.webview_activity);

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.titlebar_container, new TitleBarFragment(), "titlebarfrag");
            ft.commit();
        }

        pbProgress = findViewById(R.id.pbProgress);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Links in the agreement open inside this view, so the buttons stay reachable.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pbProgress != null)
                    pbProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(new AuctionRequests(this).getUserAgreementURL());

        // The accept/decline bar is hidden in the plain web view screens that share this layout.
        findViewById(R.id.llFooter).setVisibility(View.VISIBLE);
        findViewById(R.id.bConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.CrashLog("User Agreement: Accepted");
                Utils.bSetAcceptedTermsAndConditions(settings);
                finish();
            }
        });
        findViewById(R.id.bCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decline();
            }
        });
    }

    @Override
    public void onBackPressed() {
        decline();
    }

    private void decline() {
        AnalyticsHelper.CrashLog("User Agreement: Declined");
        Toast.makeText(this, "The user agreement must be accepted to use this app", Toast.LENGTH_LONG).show();
        // Closes every screen of the task, so the app can't be used behind the agreement.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    /**
     * "User Agreement" title with no buttons: the choice is made with the buttons under the page.
     */
    @Override
    public TitleBarHelper getDefaultTitleBar() {
        TitleBarHelper tbh = new TitleBarHelper();
        tbh.setBarTitle("User Agreement");
        tbh.setLeftVisibility(View.GONE);
        tbh.setRightVisibility(View.GONE);
        return tbh;
    }
}
