// Stand-in for the call-ads SDK's DiscoveredApp (SDK core, not in the tree).
package com.callator.mobile.common;

public class DiscoveredApp {
    public final String gid;
    public final String uuid3;

    public DiscoveredApp(String gid, String uuid3) {
        this.gid = gid;
        this.uuid3 = uuid3;
    }
}
