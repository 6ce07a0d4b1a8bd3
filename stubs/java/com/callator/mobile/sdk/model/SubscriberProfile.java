// Stand-in for the call-ads SDK's SubscriberProfile model (SDK core, not in the tree).
package com.callator.mobile.sdk.model;

import java.util.ArrayList;

public class SubscriberProfile {
    private ProfileStatus profileStatus = new ProfileStatus(0);
    private ProfileDemographics profileDemographics = new ProfileDemographics(new ArrayList<>());
    private ProfileInterests interests = new ProfileInterests(new ArrayList<>());
    private final ProfileLocation location = new ProfileLocation();

    public ProfileStatus getProfileStatus() { return profileStatus; }
    public void setProfileStatus(ProfileStatus profileStatus) { this.profileStatus = profileStatus; }
    public ProfileDemographics getProfileDemographics() { return profileDemographics; }
    public void setProfileDemographics(ProfileDemographics d) { this.profileDemographics = d; }
    public ProfileInterests getInterests() { return interests; }
    public void setInterests(ProfileInterests interests) { this.interests = interests; }
    public ProfileLocation getLocation() { return location; }
}
