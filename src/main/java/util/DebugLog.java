/*
 * Writes a debug line to Logcat under the PushSDK tag, so its lines share a tag with
 * CollectionUtils.
 */
package util;

import android.util.Log;

/**
 * The analytics worker's debug log.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("PushSDK", message);
    }
}
