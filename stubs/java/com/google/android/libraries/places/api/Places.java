// Stand-in for the Places SDK's entry point (com.google.android.libraries.places is not served):
// as in the SDK, a client can be had only once Places is initialized with a non-empty API key.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (context == null || key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
