// Stands in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick.PublisherAdRequest):
// an ad request with the custom targeting the app adds, readable as the SDK's getCustomTargeting().
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public final class PublisherAdRequest {
    private final Bundle customTargeting;

    private PublisherAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static final class Builder {
        private final Bundle targeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            targeting.putString(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new Bundle(targeting));
        }
    }
}
