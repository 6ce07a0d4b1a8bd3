// Stand-in for the call-ads SDK's CallatorPermissionConst (SDK core, not in the tree).
package com.callator.mobile.sdk.permissions;

import android.Manifest;

public class CallatorPermissionConst {
    public static String[] getAllPermissions() {
        return new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static String[] getPhoneStatePermissions() {
        return new String[] {Manifest.permission.READ_PHONE_STATE};
    }
}
