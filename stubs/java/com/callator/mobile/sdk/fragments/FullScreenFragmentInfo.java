// Stand-in for the call-ads SDK's FullScreenFragmentInfo (SDK core, not in the tree): how the host shows its action bar.
package com.callator.mobile.sdk.fragments;

public class FullScreenFragmentInfo {
    private boolean actionBarVisible = true;
    private String actionBarTitle = "";
    private boolean actionBarMenuVisibility;

    public void setActionBarVisible(boolean visible) { this.actionBarVisible = visible; }
    public boolean isActionBarVisible() { return actionBarVisible; }
    public void setActionBarTitle(String title) { this.actionBarTitle = title; }
    public String getActionBarTitle() { return actionBarTitle; }
    public boolean isActionBarMenuVisibility() { return actionBarMenuVisibility; }
}
