// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): records that the
// app started the SDK; there is no ad network to reach here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = context != null;
    }
}
