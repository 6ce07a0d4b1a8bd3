// Stand-in for the call-ads SDK's FullScreenFragmentListener (SDK core, not in the tree).
package com.callator.mobile.sdk.fragments;

import android.os.Bundle;

public interface FullScreenFragmentListener {
    void onCloseMeRequest();

    void showFragment(String fragmentClassName);

    void showFragment(String fragmentClassName, Bundle args);
}
