// Stands in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): there is no
// analytics service here, and the real SDK turns itself off under Robolectric and drops every event.
// This one takes the events the app logs and writes each to the log under the tag "FA", as the
// SDK's own debug logging does.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("Logging event: name=").append(name).append(", params=");
        if (params != null) {
            for (String key : new java.util.TreeSet<>(params.keySet()))
                sb.append(key).append('=').append(params.get(key)).append(';');
        }
        Log.i("FA", sb.toString());
    }
}
