// Stand-in for the call-ads SDK's CallDirection (SDK core, not in the tree).
package com.callator.mobile.features.callinfo;

public enum CallDirection {
    INCOMING, OUTGOING
}
