// Stand-in for the call-ads SDK's profile screen host (SDK core, not in the tree): the fragment activity that shows
// ChangeProfileFragment.
package com.callator.mobile.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import com.callator.mobile.sdk.fragments.profile.ChangeProfileFragment;

public class ChangeProfileActivity extends AbstractFragmentActivity {
    public static void show(Context context) {
        internalShowWithFragmentArgs(context, ChangeProfileActivity.class, ChangeProfileFragment.class, new Bundle());
    }

    @Override
    public void afterViews() {
        showInitFragment();
    }
}
