/*
 * Wraps the shared TransPreferences holder and writes the track URL into its config preferences.
 */
package app.dispatch;

import android.content.Context;

import push.TransPreferences;

/**
 * The analytics uploader's endpoint setting: setUrl stores the track URL BatchWorker posts to.
 */
public class ApiCall {
    public final TransPreferences preferences;

    public ApiCall(Context context) {
        preferences = TransPreferences.Holder.INSTANCE;
        // The holder is shared, so every new ApiCall replaces the context that all other users of
        // the holder see.
        preferences.context = context;
    }

    public void setUrl(String url) {
        // Before the preferences are initialized the URL is dropped, not queued, and apply writes
        // it asynchronously.
        if (preferences.isInitialized()) {
            preferences.getConfig().edit().putString("TRACK_URL", url).apply();
        }
    }
}
