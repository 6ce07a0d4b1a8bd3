// Stand-in for the call-ads SDK's LocationDto (SDK core, not in the tree): the location chosen on the profile screen.
package com.callator.mobile.sdk.fragments.profile;

public class LocationDto {
    private final LocationType locationType;
    private final Long countryId;
    private final Long cityId;
    private final String postCode;

    public LocationDto(LocationType locationType, Long countryId, Long cityId, String postCode) {
        this.locationType = locationType;
        this.countryId = countryId;
        this.cityId = cityId;
        this.postCode = postCode;
    }

    public LocationType getLocationType() { return locationType; }
    public Long getCountryId() { return countryId; }
    public Long getCityId() { return cityId; }
    public String getPostCode() { return postCode; }
}
