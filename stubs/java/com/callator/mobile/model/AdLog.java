// Stand-in for the call-ads SDK's AdLog model (SDK core, not in the tree): what happened to one shown ad.
package com.callator.mobile.model;

import java.util.Date;

public class AdLog {
    public Long campaignId;
    public Long adId;
    public Date dateOfView;
    public Date dateOfAction;
    public Date dateOfSave;
    public Long adViewDuration;
    public boolean adSaved;
    public boolean adShared;
    public String hotKey;
    public String hotKeyData;

    public Long getCampaignId() { return campaignId; }
    public Long getAdId() { return adId; }
    public Date getDateOfView() { return dateOfView; }
    public Date getDateOfAction() { return dateOfAction; }
    public Date getDateOfSave() { return dateOfSave; }
    public Long getAdViewDuration() { return adViewDuration; }
    public boolean isAdSaved() { return adSaved; }
    public boolean isAdShared() { return adShared; }
    public String getHotKey() { return hotKey; }
    public String getHotKeyData() { return hotKeyData; }
}
