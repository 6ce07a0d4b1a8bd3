/*
 * Reports screen and lock state for Lollipop MR1 and later. isEnabled asks KeyguardManager whether
 * the device is locked, and isAvailable asks PowerManager whether the device is interactive,
 * logging the answer. The two checks are independent of each other, so a caller can see an
 * interactive device that is also locked.
 */
package com.callator.mobile.utils.screen;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.callator.mobile.common.ContextChecker;
import com.callator.mobile.utils.log.AppLog;

import java.util.Locale;

/**
 * API class for checking Lollipop MR1.
 */
class LollipopMr1ScreenApis implements ContextChecker {


    private static final String TAG = "LollipopMr1ScreenApis";

    public LollipopMr1ScreenApis() {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public boolean isEnabled(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceLocked needs API 22, the LOLLIPOP_MR1 level declared on this method, and is
        // returned unchanged with no logging.
        return keyguardManager.isDeviceLocked();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public boolean isAvailable(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isInteractive = mPowerManager.isInteractive();
        AppLog.debug(TAG, String.format(Locale.US, "isInteractive returns %b", isInteractive));
        return isInteractive;
    }
}
