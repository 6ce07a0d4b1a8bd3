// Stand-in for the call-ads SDK's WebmFragment (SDK core, not in the tree): its animated-ad kind, shown as the plain ad page here.
package com.callator.mobile.sdk.fragments.ad;

public class WebmFragment extends AbstractAdFragment {
}
