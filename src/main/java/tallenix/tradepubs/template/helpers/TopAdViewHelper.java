package tallenix.tradepubs.template.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdSettings;
import tallenix.tradepubs.template.enums.AdGroup;

/**
 * The dismissible banner at the top of a page (a Google Ad Manager banner of the TOP_POPUP ad
 * group) shown in the page's topAdWrapper.
 *
 * Pages fetch the ad unit with setUpTopAdSettings off the main thread, then on the main thread
 * place the banner with loadTopAdView and attach the close button with setUpAdViewDismissListener.
 * When the page is rebuilt (rotation, coming back to it) reloadAd puts the same banner back.
 *
 * Tapping the close button is the "kill pill": it stores the time in the "Credentials"
 * preferences, and for TOP_AD_DISMISS_PERIOD_MS after that shouldDisplayTopAd is false and hideAd
 * hides the wrapper on every page. Main does the same at start-up on MarketBook, which shows no top
 * banner.
 */
public class TopAdViewHelper {
    public static final String TOP_AD_DISMISSED_TIME = "lTopAdDismissedTime";
    public static final long TOP_AD_DISMISS_PERIOD_MS = 24L * 60L * 60L * 1000L;
    private static final String DISMISS_BUTTON_TAG = "topAdDismissButton";

    private Context mContext;

    /**
     * Without a context the views take the wrapper's context.
     */
    public TopAdViewHelper() {
    }

    public TopAdViewHelper(Context context) {
        this.mContext = context;
    }

    /**
     * True unless the top ad was dismissed within the last TOP_AD_DISMISS_PERIOD_MS. Null settings
     * count as never dismissed.
     */
    public static boolean shouldDisplayTopAd(SharedPreferences settings) {
        if (settings == null)
            return true;

        long lDismissedTime = settings.getLong(TOP_AD_DISMISSED_TIME, 0L);
        if (lDismissedTime <= 0L)
            return true;

        long lElapsed = System.currentTimeMillis() - lDismissedTime;
        // A dismissal time in the future (the clock was set back) also ends the pause.
        return lElapsed < 0L || lElapsed >= TOP_AD_DISMISS_PERIOD_MS;
    }

    public static void dismissTopAd(SharedPreferences settings) {
        if (settings == null)
            return;

        settings.edit().putLong(TOP_AD_DISMISSED_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Looks up the TOP_POPUP ad unit for this site. This may go to the network, so call it off the
     * main thread. When the lookup fails the returned parent has no ad unit, which
     * DoubleClickHelper.isValidParentAndAdUnit reports as invalid.
     */
    public DoubleClickAdParent setUpTopAdSettings(Context context) {
        DoubleClickAdParent topAdParent = new DoubleClickAdParent();
        topAdParent.DoubleClickAdSettings = new DoubleClickAdSettings(AdGroup.TOP_POPUP, "0", "0");

        try {
            DoubleClickHelper doubleClickHelper = new DoubleClickHelper(context);
            topAdParent.DoubleClickAdUnit = doubleClickHelper.FormDoubleClickAd(topAdParent.DoubleClickAdSettings);
        } catch (RuntimeException e) {
            e.printStackTrace();
            topAdParent.DoubleClickAdUnit = null;
        }

        return topAdParent;
    }

    /**
     * Builds the banner for the ad unit and places it in the wrapper, which becomes visible once the
     * ad has loaded. Returns null, leaving the wrapper hidden, when the top ad is dismissed or the
     * ad unit has no code.
     */
    public PublisherAdView loadTopAdView(DoubleClickAdParent topAdParent, RelativeLayout topAdWrapper, SharedPreferences settings) {
        if (topAdWrapper == null || hideAd(topAdWrapper, settings))
            return null;

        if (!DoubleClickHelper.isValidParentAndAdUnit(topAdParent) || !DoubleClickHelper.isValidAdUnitCode(topAdParent)) {
            topAdWrapper.setVisibility(View.GONE);
            return null;
        }

        Context context = getContext(topAdWrapper);
        PublisherAdView adView = new PublisherAdView(context);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        topAdWrapper.removeAllViews();
        DoubleClickHelper doubleClickHelper = new DoubleClickHelper(context);
        return doubleClickHelper.loadAdView(topAdParent, adView, topAdWrapper);
    }

    /**
     * Adds a close button over the banner's top right corner. Tapping it dismisses the top ad
     * (see dismissTopAd) and removes the banner. Calling this again replaces the earlier button.
     */
    public void setUpAdViewDismissListener(final PublisherAdView topAdView, final RelativeLayout topAdWrapper, final SharedPreferences settings, Activity mainActivity) {
        if (topAdView == null || topAdWrapper == null)
            return;

        View oldButton = topAdWrapper.findViewWithTag(DISMISS_BUTTON_TAG);
        if (oldButton != null)
            topAdWrapper.removeView(oldButton);

        Context context = mainActivity != null ? mainActivity : getContext(topAdWrapper);
        ImageButton dismissButton = new ImageButton(context);
        dismissButton.setTag(DISMISS_BUTTON_TAG);
        dismissButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        dismissButton.setBackgroundColor(Color.TRANSPARENT);
        dismissButton.setContentDescription(context.getString(android.R.string.cancel));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topAdWrapper.addView(dismissButton, params);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissTopAd(settings);
                removeFromParent(topAdView);
                topAdWrapper.removeAllViews();
                topAdWrapper.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides and empties the wrapper when the top ad is dismissed. Returns true when it did, so the
     * page knows not to fetch or reload the banner.
     */
    public boolean hideAd(RelativeLayout topAdWrapper, SharedPreferences settings) {
        if (shouldDisplayTopAd(settings))
            return false;

        if (topAdWrapper != null) {
            topAdWrapper.removeAllViews();
            topAdWrapper.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Puts an existing banner back into the (possibly new) wrapper after the page was rebuilt,
     * sized for the current width. A banner that never started loading is loaded now.
     */
    public void reloadAd(RelativeLayout topAdWrapper, PublisherAdView topAdView, DoubleClickAdParent topAdParent, SharedPreferences settings) {
        if (topAdWrapper == null || topAdView == null || hideAd(topAdWrapper, settings))
            return;

        removeFromParent(topAdView);
        topAdWrapper.removeAllViews();

        String sAdUnitId = topAdView.getAdUnitId();
        if (sAdUnitId == null || sAdUnitId.isEmpty()) {
            // The ad unit ID can only be set once, so only a banner without one is loaded here.
            if (DoubleClickHelper.isValidParentAndAdUnit(topAdParent) && DoubleClickHelper.isValidAdUnitCode(topAdParent)) {
                new DoubleClickHelper(getContext(topAdWrapper)).loadAdView(topAdParent, topAdView, topAdWrapper);
            }
            return;
        }

        topAdView.setAdSizes(AdSize.SMART_BANNER);
        topAdWrapper.addView(topAdView);
        topAdWrapper.setVisibility(View.VISIBLE);
    }

    private Context getContext(View view) {
        return mContext != null ? mContext : view.getContext();
    }

    private static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(view);
    }
}
