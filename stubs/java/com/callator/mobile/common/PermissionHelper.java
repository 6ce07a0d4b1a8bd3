// Stand-in for the call-ads SDK's PermissionHelper (SDK core, not in the tree): despite the name, the service launcher.
package com.callator.mobile.common;

import android.content.Context;

public interface PermissionHelper {
    void launchComponent(Context context, Class<?> intent2Launch);

    boolean allGranted(Context context, int[] jobIds);
}
