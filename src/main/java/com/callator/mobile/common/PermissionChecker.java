/*
 * Reports a permission as granted using checkCallingOrSelfPermission, which also accepts an IPC
 * caller's permission.
 */
package com.callator.mobile.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
	public static boolean hasPermission(Context context, String permission) {
		return PackageManager.PERMISSION_GRANTED == context
                .checkCallingOrSelfPermission(permission);
	}
}
