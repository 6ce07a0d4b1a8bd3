/*
 * Reports screen state with the older PowerManager.isScreenOn call for isAvailable, while
 * isEnabled returns false for every context.
 */
package com.callator.mobile.utils.screen;

import android.content.Context;
import android.os.PowerManager;

import com.callator.mobile.common.ContextChecker;
import com.callator.mobile.utils.log.AppLog;

import java.util.Locale;

/**
 * APIs of older SDK implementation for screen status
 */
class PreKitKatScreenApis implements ContextChecker {

    private static final String TAG = "OldScreenApis";

    public PreKitKatScreenApis() {
    }

    @Override
    public boolean isAvailable(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isScreenOn is the older form of the interactive check used by the newer classes; its
        // value is logged under the same message text and returned unchanged.
        boolean isScreenOn = mPowerManager.isScreenOn();
        AppLog.debug(TAG, String.format(Locale.US, "isInteractive returns %b", isScreenOn));
        return isScreenOn;
    }

    @Override
    public boolean isEnabled(Context context) {
        return false;
    }
}
