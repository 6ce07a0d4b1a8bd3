// Stand-in for the call-ads SDK's ActivationMessageResponse (SDK core, not in the tree).
package com.callator.mobile.soap.response;

public class ActivationMessageResponse extends BaseSoapResponse {
    private String subscriberId;

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }
}
