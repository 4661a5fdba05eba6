/*
 * Hosts a WebView that loads the URL from the "sURL" extra, beneath a title bar fragment whose
 * settings come from getDefaultTitleBar. The title comes from the optional "sTitle" extra, and the
 * left back button goes through onBackPressed.
 */
package tallenix.tradepubs.template.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.fragments.TitleBarFragment;

public class WebViewChromeActivity extends FragmentActivity implements TitleBarFragment.DefaultTitleBar  {

    WebView mWebView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, so adding it again would stack a second title bar.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.titlebar_container, new TitleBarFragment(), "titlebarfrat");
            ft.commit();
        }

        Bundle b = getIntent().getExtras();
        // Without extras the view loads the empty string; with extras that lack "sURL", getString
        // returns null.
        String sURL = "";
        if(b != null)
            sURL = b.getString("sURL");

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);


        mWebView.loadUrl(sURL);
        mWebView.setWebChromeClient(new WebChromeClient());



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity; the base class's result is still returned.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public TitleBarHelper getDefaultTitleBar() {
        TitleBarHelper tbh = new TitleBarHelper();
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            if(b.containsKey("sTitle"))
                tbh.setBarTitle(b.getString("sTitle"));
        }

        tbh.setLeftClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        tbh.setLeftImage(getResources().getDrawable(R.drawable.back));
        // Only the left back button is shown; the right side of the bar is hidden.
        tbh.setLeftVisibility(View.VISIBLE);
        tbh.setRightVisibility(View.GONE);

        return tbh;
    }
}
