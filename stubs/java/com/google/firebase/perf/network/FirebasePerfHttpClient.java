// Stands in for Firebase Performance Monitoring's network instrumentation
// (com.google.firebase:firebase-perf, class com.google.firebase.perf.network.FirebasePerfHttpClient),
// whose aar cannot pass this build's aapt step. It keeps the one static member the app calls and
// runs the request on the given Apache HttpClient, just without timing traces.
package com.google.firebase.perf.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class FirebasePerfHttpClient {

    private FirebasePerfHttpClient() {
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }
}
