// Stand-in for the call-ads SDK's Ad model (SDK core, not in the tree): one ad row of the SDK database.
package com.callator.mobile.model;

public class Ad {
    public long localId;
    public Long adId;
    public Long campaignId;
    public Integer timeout;
    public String url;

    public Long getCampaignId() {
        return campaignId;
    }

    public Integer getTimeout() {
        return timeout;
    }
}
