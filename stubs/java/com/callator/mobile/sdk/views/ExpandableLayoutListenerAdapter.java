// Stand-in for the call-ads SDK's ExpandableLayoutListenerAdapter (SDK core, not in the tree).
package com.callator.mobile.sdk.views;

public class ExpandableLayoutListenerAdapter {
    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
