// Stand-in for the call-ads SDK's CommonSettingsDao (SDK core, not in the tree).
package com.callator.mobile.sdk.dao;

public class CommonSettingsDao extends SettingsStore {
    public CommonSettingsDao() {
        super(ALL[2]);
    }

    public void setLastLocation(double latitude, double longitude) {
        put("lastLocation", latitude + "," + longitude);
    }
}
