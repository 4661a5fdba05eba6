/*
 * Loads the URL passed in the fragment arguments into a WebView, with JavaScript and zoom turned
 * on, and sets the host title bar from "sTitle" with the right button hidden. Host navigation
 * scrolling is switched off while this screen is showing and back on in onPause. MyWebViewClient
 * sends mailto links to an email app, sends tel links to the dialer, and loads all other links in
 * the same WebView.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;

public class WebViewFragment extends Fragment {
    WebView mWebView;
    Utils.ContentController mContent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ContentController, because the title bar and
            // navigation scrolling are set through it.
            mContent = (Utils.ContentController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContentController");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        TitleBarHelper oTitleBarHelper = new TitleBarHelper();
        oTitleBarHelper.setBarTitle(args.getString("sTitle"));
        oTitleBarHelper.setRightVisibility(View.GONE);
        mContent.setTitleBar(oTitleBarHelper);

        String sURL = "";
        if (args != null) {
            sURL = args.getString("sURL");
        }

        mWebView = (WebView) view.findViewById(R.id.webview);
        // The same setting is applied again in onResume, so it holds after returning to this
        // screen; onPause reverses it.
        mContent.setNavScrolling(false, true);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Together, overview mode and a wide viewport start the page zoomed out to fit its full
        // width on the screen.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.loadUrl(sURL);

        mWebView.setWebViewClient(new MyWebViewClient(getActivity()));

    }

    @Override
    public void onResume() {
        super.onResume();
        mContent.setNavScrolling(false, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mContent.setNavScrolling(true, true);
    }

    private class MyWebViewClient extends WebViewClient {
        private Context mContext;

        public MyWebViewClient(Context oContext) {
            this.mContext = oContext;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A mailto link is parsed into a plain-text ACTION_SEND intent carrying the recipient,
            // subject, body and, when present, the CC address. Returning true keeps the WebView
            // from loading the link itself.
            if (url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent oIntent = new Intent(Intent.ACTION_SEND);
                oIntent.setType("text/plain");
                oIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                oIntent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                if (mt.getCc() != null) oIntent.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
                oIntent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                mContext.startActivity(oIntent);
                return true;
            } else if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent interntCall = new Intent(Intent.ACTION_DIAL, Uri
                        .parse(url));
                mContext.startActivity(interntCall);
                return true;
            } else {
                // Every other link is loaded in this same WebView, and returning true means the
                // handling has been done here.
                view.loadUrl(url);
                return true;
            }
        }
    }
}
