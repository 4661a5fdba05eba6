// Stands in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads-lite, class
// com.google.android.gms.ads.AdListener), which draws no ads under Robolectric: the callbacks a
// banner gives its page, with the members the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
