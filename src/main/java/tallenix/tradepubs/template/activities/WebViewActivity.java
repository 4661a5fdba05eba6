package tallenix.tradepubs.template.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.fragments.TitleBarFragment;

/**
 * In-app browser under a title bar. Extras: "sURL" (page to load), "sTitle" (title bar text) and
 * optionally "backgroundColor" (a colour resource id for the page background). Web links stay in
 * the view; mail, phone and other non-web links go to the apps that handle them. Back steps back
 * through the page history before closing the screen.
 */
public class WebViewActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar {

    private WebView mWebView;
    private ProgressBar pbProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.titlebar_container, new TitleBarFragment(), "titlebarfrag");
            ft.commit();
        }

        Bundle b = getIntent().getExtras();
        String sURL = "";
        int nBackgroundColor = 0;
        if (b != null) {
            if (b.getString("sURL") != null)
                sURL = b.getString("sURL");
            nBackgroundColor = b.getInt("backgroundColor", 0);
        }

        pbProgress = findViewById(R.id.pbProgress);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        if (nBackgroundColor != 0)
            mWebView.setBackgroundColor(getResources().getColor(nBackgroundColor));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) pages load here; mailto:, tel: and the like are handed to other apps.
                if (url.startsWith("http://") || url.startsWith("https://"))
                    return false;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                    // Nothing on the device handles the link; stay on the page.
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pbProgress != null) {
                    pbProgress.setProgress(newProgress);
                    pbProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });

        if (savedInstanceState != null)
            mWebView.restoreState(savedInstanceState);
        else
            mWebView.loadUrl(sURL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Title from extra "sTitle"; the left button acts as back, the right one is hidden.
     */
    @Override
    public TitleBarHelper getDefaultTitleBar() {
        TitleBarHelper tbh = new TitleBarHelper();
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("sTitle"))
            tbh.setBarTitle(b.getString("sTitle"));

        tbh.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tbh.setLeftImage(getResources().getDrawable(R.drawable.back));
        tbh.setLeftVisibility(View.VISIBLE);
        tbh.setRightVisibility(View.GONE);

        return tbh;
    }
}
