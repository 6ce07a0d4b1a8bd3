package com.callator.mobile.utils.services;

import android.os.Build;

import com.callator.mobile.common.PermissionHelper;

/**
 * Factory for PermissionHelper specific to services API according the current OS version
 */
public class ServiceApisFactory {

    public static PermissionHelper instance = createApis();

    private static PermissionHelper createApis() {
        // From API 26 on, services run as scheduled jobs instead of being started directly.
        boolean older = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        return older ? new PreOreoServiceApis() : new OreoServiceApis();
    }
}
