// Stand-in for the call-ads SDK's SubscriberSettingsDao (SDK core, not in the tree): the registered subscriber's settings.
package com.callator.mobile.sdk.dao;

import android.content.Context;
import com.callator.mobile.model.AdvertisingInfo;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.model.NamedObject;
import com.callator.mobile.soap.response.ActivationMessageResponse;

public class SubscriberSettingsDao extends SettingsStore {
    public SubscriberSettingsDao() {
        super(ALL[0]);
    }

    public String getSubscriberId() throws SettingsException {
        return prefs().getString("subscriberId", null);
    }

    public void setSubscriberId(String subscriberId) throws SettingsException {
        prefs().edit().putString("subscriberId", subscriberId).commit();
    }

    public boolean isProfileUpdated() throws SettingsException {
        return prefs().getBoolean("profileUpdated", false);
    }

    public void setProfileUpdated(boolean updated) throws SettingsException {
        prefs().edit().putBoolean("profileUpdated", updated).commit();
    }

    public NamedObject getRegistraionToken() throws SettingsException {
        long id = prefs().getLong("registrationId", -1);
        return id < 0 ? null : new NamedObject(id, prefs().getString("registrationName", null));
    }

    public void saveRegistraionId(NamedObject registration) throws SettingsException {
        if (registration == null) return;
        prefs().edit().putLong("registrationId", registration.getId()).putString("registrationName", registration.getName()).commit();
    }

    public void saveSubscriber(ActivationMessageResponse response) throws SettingsException {
        prefs().edit().putString("subscriberId", response.getSubscriberId()).putString("statusCode", response.getHeader().getCode()).commit();
    }

    public void setAccountStatus(int status) throws SettingsException {
        prefs().edit().putInt("accountStatus", status).commit();
    }

    public void setRegistrationAdvertisingId(AdvertisingInfo info) throws SettingsException {
        prefs().edit().putString("advertisingId", info.getId()).commit();
    }

    public void clearAllSettingsForAllSettingsClasses() throws SettingsException {
        prefs();
        for (String f : ALL) CallatorService.getContext().getSharedPreferences(f, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
