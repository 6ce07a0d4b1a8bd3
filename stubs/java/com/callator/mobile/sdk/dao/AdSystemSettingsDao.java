// Stand-in for the call-ads SDK's AdSystemSettingsDao (SDK core, not in the tree): the push token and its registration state.
package com.callator.mobile.sdk.dao;

public class AdSystemSettingsDao extends SettingsStore {
    public AdSystemSettingsDao() {
        super(ALL[1]);
    }

    public String getCloudMessagingRegistrationState() {
        return get("cmState");
    }

    public void setCloudMessagingRegistrationState(String state) {
        put("cmState", state);
    }

    public String getCloudMessagingToken() {
        return get("cmToken");
    }

    public void setCloudMessagingToken(String token) {
        put("cmToken", token);
    }
}
