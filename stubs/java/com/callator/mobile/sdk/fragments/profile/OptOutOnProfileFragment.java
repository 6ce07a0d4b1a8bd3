// Stand-in for the call-ads SDK's OptOutOnProfileFragment (SDK core, not in the tree): the opt-out box on the profile screen.
package com.callator.mobile.sdk.fragments.profile;

public class OptOutOnProfileFragment extends OptOutFragment {
}
