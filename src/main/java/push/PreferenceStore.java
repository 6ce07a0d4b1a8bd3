package push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads push client values such as device ID, authentication header, FCM token, application name
 * and authentication token type from SharedPreferences, and stores the analytics and system tag flags.
 */
public class PreferenceStore {
    public Context context;
    public static PreferenceStore instance = null;

    /**
     * Retrieves the singleton instance of PreferenceStore.
     * If the instance has no context yet, the provided context is set on it.
     *
     * @param context The context used to access application resources.
     * @return The singleton instance of PreferenceStore.
     */
    public static PreferenceStore getInstance(Context context) {
        // Created on first call. The first non-null context sticks, and later contexts are ignored
        // while one is set.
        if (instance == null) {
            instance = new PreferenceStore();
        }
        if (!instance.hasContext()) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Retrieves the application name from SharedPreferences.
     *
     * @return The application name, or null if the context is not available.
     */
    public String getAppName() {
        // Every accessor reads the PUSH_CLI_PREFS file. Mode 0 is Context.MODE_PRIVATE.
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", 0).getString("APP_NAME", null) : null;
    }

    /**
     * Retrieves the authorization header from SharedPreferences.
     *
     * @return The authorization header, or null if the context is not available.
     */
    public String getAuthHeader() {
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", 0).getString("AUTH_HEADER", null) : null;
    }

    /**
     * Retrieves the authentication token type from SharedPreferences.
     * If not found, defaults to "SSO_IDAM".
     *
     * @return The authentication token type, or null if the context is not available.
     */
    public String getAuthTokenType() {
        // Returns "SSO_IDAM" when a context exists but no value is stored. It returns null only
        // when there is no context.
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", Context.MODE_PRIVATE).getString("AuthTokenType", "SSO_IDAM") : null;
    }

    public boolean isCdnLogEnabled() {
        // False both without a context and when the value is unset.
        return hasContext() && context.getSharedPreferences("PUSH_CLI_PREFS", 0).getBoolean("CDN_LOG_ENABLED", false);

    }

    /**
     * Retrieves the device ID from SharedPreferences.
     *
     * @return The device ID, or null if the context is not available.
     */
    public String getDeviceId() {
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", 0).getString("DEVICE_ID", null) : null;
    }

    /**
     * Retrieves the device sub type from SharedPreferences.
     *
     * @return The device sub type, or null if the context is not available.
     */
    public String getDeviceSubType() {
        // Returns "" when unset and null without a context, so callers can tell the two apart.
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", Context.MODE_PRIVATE).getString("DEVICE_SUB_TYPE","") : null;
    }

    /**
     * Retrieves environments from SharedPreferences.
     *
     * @return The environment, or null if the context is not available.
     */
    public String getEnvironment() {
        // Defaults to "PROD" when unset.
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", Context.MODE_PRIVATE).getString("Environment", "PROD") : null;
    }

    /**
     * Retrieves fcm from SharedPreferences.
     *
     * @return The fcm, or null if the context is not available.
     */
    public String getFcmToken() {
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", Context.MODE_PRIVATE).getString("FCM_TOKEN", null) : null;
    }

    /**
     * Retrieves the status of analytics from SharedPreferences.
     *
     * @return The boolean status of analytics, or false if the context is not available.
     */
    public boolean isAnalyticsEnabled() {
        // False both without a context and when the value is unset.
        return hasContext() ? context.getSharedPreferences("PUSH_CLI_PREFS", 0).getBoolean("enable_analytics", false) : false;
    }

    /**
     * Checks if the context is available.
     *
     * @return True if the context is available, false otherwise.
     */
    public boolean hasContext() {
        return context != null;
    }

    /**
     * Without a context the write is dropped. apply() writes asynchronously.
     */
    public void setAnalyticsEnabled(boolean isAnalyticsAvailable) {
        if (hasContext()) {
            SharedPreferences.Editor edit = context.getSharedPreferences("PUSH_CLI_PREFS", 0).edit();
            edit.putBoolean("enable_analytics", isAnalyticsAvailable);
            edit.apply();

        }

    }

    /**
     * Without a context the write is dropped. A null status throws NullPointerException when
     * unboxed by putBoolean.
     */
    public void setSystemTagSent(Boolean status) {
        if (hasContext()) {
            SharedPreferences.Editor edit = context.getSharedPreferences("PUSH_CLI_PREFS", 0).edit();
            edit.putBoolean("systemTagSent",status);
            edit.apply();

        }
    }

}
