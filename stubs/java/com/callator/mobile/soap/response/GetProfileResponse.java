// Stand-in for the call-ads SDK's GetProfileResponse (SDK core, not in the tree).
package com.callator.mobile.soap.response;

import com.callator.mobile.sdk.model.SubscriberProfile;

public class GetProfileResponse extends BaseSoapResponse {
    private final SubscriberProfile profile = new SubscriberProfile();

    public SubscriberProfile getProfile() {
        return profile;
    }
}
