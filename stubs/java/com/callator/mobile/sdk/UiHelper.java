// Stand-in for the call-ads SDK's UiHelper (SDK core, not in the tree): the lifecycle trail of the ad screens, and the
// cancelling of delayed ad notifications (posted on the main looper with the NOTIFICATION token)
// once an ad screen is open.
package com.callator.mobile.sdk;

import android.os.Handler;
import android.os.Looper;

public class UiHelper {
    public static final Object NOTIFICATION = new Object();
    private static final int MAX_RECORDS = 32;

    public static String recordLifeCycleEvent(String records, String event) {
        String all = records + event;
        return all.length() > MAX_RECORDS ? all.substring(all.length() - MAX_RECORDS) : all;
    }

    public static void cancelNotificationRunnable() {
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(NOTIFICATION);
    }
}
