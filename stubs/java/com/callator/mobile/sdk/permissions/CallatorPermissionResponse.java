// Stand-in for the call-ads SDK's CallatorPermissionResponse (SDK core, not in the tree).
package com.callator.mobile.sdk.permissions;

public class CallatorPermissionResponse {
    private final boolean granted;

    public CallatorPermissionResponse(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
