// Stand-in for the call-ads SDK's ChangeProfileContext (SDK core, not in the tree): the sections of the profile screen.
package com.callator.mobile.sdk.fragments.profile;

public interface ChangeProfileContext {
    boolean displayAccountSettings();

    boolean displayDemographics();

    boolean displayLocation();

    boolean displayInterests();

    LocationType getLocationType();
}
