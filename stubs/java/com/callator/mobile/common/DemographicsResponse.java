// Stand-in for the call-ads SDK's DemographicsResponse (SDK core, not in the tree): the demographic attributes offered.
package com.callator.mobile.common;

import com.callator.mobile.sdk.model.ProfileAttribute;
import com.callator.mobile.soap.response.BaseSoapResponse;
import java.util.ArrayList;
import java.util.List;

public class DemographicsResponse extends BaseSoapResponse {
    private final List<ProfileAttribute> attributes = new ArrayList<>();

    public List<ProfileAttribute> getAttributes() {
        return attributes;
    }
}
