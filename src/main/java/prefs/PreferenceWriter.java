/*
 * Stores the value with apply(), so the call returns before the write reaches disk; putString is
 * only another name for write.
 */
package prefs;

import android.content.Context;

/**
 * Writes one string into a named SharedPreferences file.
 */
public final class PreferenceWriter {
    private PreferenceWriter() {
    }

    public static void write(Context context, String file, int mode, String key, String value) {
        context.getSharedPreferences(file, mode).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String file, int mode, String key, String value) {
        write(context, file, mode, key, value);
    }
}
