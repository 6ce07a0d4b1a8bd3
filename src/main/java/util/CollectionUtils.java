/*
 * Writes a debug line to Logcat under the PushSDK tag, the same tag DebugLog uses.
 */
package util;

import android.util.Log;

/**
 * The push SDK's debug log.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static void log(String message) {
        Log.d("PushSDK", message);
    }
}
