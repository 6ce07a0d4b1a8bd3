// Stand-in for the call-ads SDK's FullScreenFragment (SDK core, not in the tree): a fragment filling an
// AbstractFragmentActivity.
package com.callator.mobile.sdk.fragments;

import android.content.Context;

public abstract class FullScreenFragment extends AbstractFragment {
    public boolean allowBackPressed() {
        return true;
    }

    public FullScreenFragmentInfo getFragmentInfo(Context context) {
        return new FullScreenFragmentInfo();
    }

    public void notifyCloseMeRequest() {
        if (getActivity() instanceof FullScreenFragmentListener) {
            ((FullScreenFragmentListener) getActivity()).onCloseMeRequest();
        }
    }
}
