// Stand-in for the call-ads SDK's DefaultChangeProfileContext (SDK core, not in the tree): every section, location by
// state and city.
package com.callator.mobile.sdk.fragments.profile;

public class DefaultChangeProfileContext implements ChangeProfileContext {
    @Override public boolean displayAccountSettings() { return true; }
    @Override public boolean displayDemographics() { return true; }
    @Override public boolean displayLocation() { return true; }
    @Override public boolean displayInterests() { return true; }
    @Override public LocationType getLocationType() { return LocationType.BY_COUNTRY_CITY; }
}
