// Stands in for Firebase Performance Monitoring's network instrumentation
// (com.google.firebase:firebase-perf, class com.google.firebase.perf.network.FirebasePerfUrlConnection),
// whose aar cannot pass this build's aapt step. It keeps the one static member the app calls and
// hands back the connection it is given, so requests run unchanged, just without timing traces.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /**
     * Takes the object returned by URL.openConnection() and returns a connection of the same
     * type, so callers can cast the result to HttpURLConnection or HttpsURLConnection.
     */
    public static Object instrument(Object connection) throws IOException {
        if (connection != null && !(connection instanceof URLConnection)) {
            throw new IOException("not a URLConnection: " + connection.getClass().getName());
        }
        return connection;
    }
}
