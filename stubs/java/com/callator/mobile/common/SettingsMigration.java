// Stand-in for the call-ads SDK's SettingsMigration (SDK core, not in the tree): the "!settings" Java step of a migration
// script. The shipped scripts have none; on an upgrade it drops the SDK settings kept by the old schema.
package com.callator.mobile.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.SettingsException;

public class SettingsMigration {
    public static boolean isMigrationFlag(String content) {
        return content.startsWith("!settings");
    }

    public static void migrate(Context context, SQLiteDatabase db, boolean upgrading) {
        if (!upgrading) return;
        try {
            new SubscriberSettingsDao().clearAllSettingsForAllSettingsClasses();
        } catch (SettingsException e) {
            // SDK not initialised: no settings to drop
        }
    }
}
