// Stand-in for the call-ads SDK's AppLog (SDK core, not in the tree): logging through android.util.Log.
package com.callator.mobile.utils.log;

import android.util.Log;

public class AppLog {
    private static final String TAG = "Callator";

    public static void log(String tag, String message) { Log.i(tag, message); }
    public static void logMessage(String tag, String message) { Log.i(tag, message); }
    public static void debug(String tag, String message) { Log.d(tag, message); }
    public static void debug(String tag, String message, Throwable t) { Log.d(tag, String.valueOf(message), t); }
    public static void warn(String tag, String message) { Log.w(tag, message); }
    public static void error(String tag, String message, Throwable t) { Log.e(tag, String.valueOf(message), t); }
    public static void error(Throwable t) { Log.e(TAG, String.valueOf(t.getMessage()), t); }
    public static void logException(Exception e) { Log.e(TAG, String.valueOf(e.getMessage()), e); }
}
