/*
 * Reports screen state through PowerManager: isAvailable returns whether the device is currently
 * interactive and logs that value, while isEnabled returns false for every context, so this class
 * never reports a locked device.
 */
package com.callator.mobile.utils.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.callator.mobile.common.ContextChecker;
import com.callator.mobile.utils.log.AppLog;

import java.util.Locale;

/**
 * API class for checking Screen on KitKat Watch.
 */
class KitKatScreenApis implements ContextChecker {

    private static final String TAG = "KitKatWatchScreenApis";

    public KitKatScreenApis() {
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public boolean isAvailable(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH) on, which is the level the TargetApi
        // annotation on this method declares.
        boolean isInteractive = mPowerManager.isInteractive();
        AppLog.debug(TAG, String.format(Locale.US, "isInteractive returns %b", isInteractive));
        return isInteractive;
    }
}
