// Stand-in for the call-ads SDK's settings classes (SDK core, not in the tree): each settings DAO keeps its values in its
// own shared-preferences file.
package com.callator.mobile.sdk.dao;

import android.content.Context;
import android.content.SharedPreferences;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.exception.SettingsException;

abstract class SettingsStore {
    static final String[] ALL = {"callator_subscriber_settings", "callator_adsystem_settings", "callator_common_settings"};
    private final String file;

    SettingsStore(String file) {
        this.file = file;
    }

    SharedPreferences prefs() throws SettingsException {
        Context c = CallatorService.getContext();
        if (c == null) throw new SettingsException("SDK not initialised");
        return c.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    String get(String key) {
        try {
            return prefs().getString(key, null);
        } catch (SettingsException e) {
            return null;
        }
    }

    void put(String key, String value) {
        try {
            prefs().edit().putString(key, value).commit();
        } catch (SettingsException e) {
            // not initialised: nothing to keep
        }
    }
}
