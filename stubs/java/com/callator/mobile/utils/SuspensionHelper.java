// Stand-in for the call-ads SDK's SuspensionHelper (SDK core, not in the tree): the server may suspend a client
// (code ER1019F); a suspended client sends no registration for a day.
package com.callator.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import com.callator.mobile.sdk.CallatorService;

public class SuspensionHelper {
    public static final String SUSPENSION_CODE = "ER1019F";
    private static final long SUSPENSION_MS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs() {
        return CallatorService.getContext().getSharedPreferences("callator_suspension", Context.MODE_PRIVATE);
    }

    public static boolean isSuspended() {
        return prefs().getLong("until", 0) > System.currentTimeMillis();
    }

    public static boolean isSuspensionCode(String code) {
        return SUSPENSION_CODE.equals(code);
    }

    public static void suspend() {
        prefs().edit().putLong("until", System.currentTimeMillis() + SUSPENSION_MS).commit();
    }

    public static void clearSuspension() {
        prefs().edit().clear().commit();
    }
}
