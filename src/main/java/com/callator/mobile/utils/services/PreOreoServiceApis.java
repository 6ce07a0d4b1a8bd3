/*
 * Launches the given service class directly with an explicit Intent on versions before Oreo.
 * allGranted returns false without looking at the ids.
 */
package com.callator.mobile.utils.services;

import android.content.Context;
import android.content.Intent;

import com.callator.mobile.common.PermissionHelper;

/**
 * Service APIs for Android versions before Oreo: services are started directly.
 */
class PreOreoServiceApis implements PermissionHelper {
    private static final String TAG = "ServiceApis";

    public PreOreoServiceApis() {
    }

    @Override
    public void launchComponent(Context context, Class<?> intent2Launch) {
        // The Intent names the component class directly, so no intent filter is involved in
        // resolving it.
        context.startService(new Intent(context, intent2Launch));
    }

    @Override
    public boolean allGranted(Context context, int[] jobIds) {
        return false;
    }

}
