// Stand-in for the call-ads SDK's profile location model (SDK core, not in the tree).
package com.callator.mobile.sdk.model;

public class ProfileLocation {
    private Long stateId;
    private Long cityId;
    private String postCode;

    public Long getStateId() { return stateId; }
    public void setStateId(Long stateId) { this.stateId = stateId; }
    public Long getCityId() { return cityId; }
    public void setCityId(Long cityId) { this.cityId = cityId; }
    public String getPostCode() { return postCode; }
    public void setPostCode(String postCode) { this.postCode = postCode; }
}
