// Stand-in for the call-ads SDK's SBSTService (SDK core, not in the tree): marks when the subscriber's data collection
// started (cleared before an activation, set after a registration).
package com.callator.mobile.sdk.service;

import android.content.Context;

public class SBSTService {
    private static final String PREFS = "callator_sbst";

    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void track(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("since", System.currentTimeMillis()).commit();
    }
}
