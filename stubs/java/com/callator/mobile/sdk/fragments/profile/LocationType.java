// Stand-in for the call-ads SDK's LocationType (SDK core, not in the tree).
package com.callator.mobile.sdk.fragments.profile;

public enum LocationType {
    BY_COUNTRY_CITY, BY_POST_CODE
}
