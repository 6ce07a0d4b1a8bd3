// Stand-in for the call-ads SDK's DisplayMetricsHelper (SDK core, not in the tree).
package com.callator.mobile.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsHelper {
    private final DisplayMetrics metrics;

    private DisplayMetricsHelper(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public static DisplayMetricsHelper from(Context context) {
        return new DisplayMetricsHelper(context.getResources().getDisplayMetrics());
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }
}
