// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick.PublisherAdView),
// which can't load or draw an ad under Robolectric. It records what the app sets (ad unit, sizes,
// the request with its targeting), shows a plain grey placeholder naming the ad unit, and once a
// request is made tells the page's listener the ad loaded (posted, as the SDK calls back later).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private final List<PublisherAdRequest> requests = new ArrayList<>();
    private final TextView placeholder;

    public PublisherAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        placeholder = new TextView(context);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The SDK allows the ad unit to be set once. */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on PublisherAdView.");
        this.adUnitId = adUnitId;
        placeholder.setText("Ad " + adUnitId);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Needs an ad unit and a size, as the SDK does; the listener hears the result afterwards. */
    public void loadAd(PublisherAdRequest request) {
        if (adUnitId == null || adSizes.length == 0) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        requests.add(request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** Every request the app made through this view, oldest first. */
    public List<PublisherAdRequest> getRequests() {
        return new ArrayList<>(requests);
    }
}
