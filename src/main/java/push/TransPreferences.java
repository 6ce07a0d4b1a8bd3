/*
 * Holds a Context set from outside; until it is set, every getter answers null or false and
 * SharedPreferences is never touched. getConfig opens the private PUSH_TRANS_CLI_PREFS file on
 * each call, and getAppVersion reads APP_VERSION from it, null when absent.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics uploader's settings file PUSH_TRANS_CLI_PREFS (batch timeout, retries, track URL,
 * subscriber id, SDK version).
 */
public final class TransPreferences {
    public Context context;

    public static final class Holder {
        public static final TransPreferences INSTANCE = new TransPreferences();
    }

    public boolean hasContext() {
        return context != null;
    }

    public boolean isInitialized() {
        return hasContext();
    }

    public SharedPreferences getConfig() {
        return hasContext() ? context.getSharedPreferences("PUSH_TRANS_CLI_PREFS", Context.MODE_PRIVATE) : null;
    }

    public String getAppVersion() {
        return hasContext() ? getConfig().getString("APP_VERSION", null) : null;
    }
}
