// Stand-in for the call-ads SDK's LSService (SDK core, not in the tree): keeps the last known location.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class LSService extends WorkService {
    static void run(Context context) {
        android.location.Location l = com.callator.mobile.common.LocationUtils.getLastKnownLocation(context);
        if (l != null) new com.callator.mobile.sdk.dao.CommonSettingsDao().setLastLocation(l.getLatitude(), l.getLongitude());
    }

    @Override
    void work(Context context) {
        run(context);
    }
}
