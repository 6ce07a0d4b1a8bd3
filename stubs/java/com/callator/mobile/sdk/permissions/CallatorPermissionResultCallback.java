// Stand-in for the call-ads SDK's CallatorPermissionResultCallback (SDK core, not in the tree).
package com.callator.mobile.sdk.permissions;

public interface CallatorPermissionResultCallback {
    void onComplete(CallatorPermissionResponse response);
}
