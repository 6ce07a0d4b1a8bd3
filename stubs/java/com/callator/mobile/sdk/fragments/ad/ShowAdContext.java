// Stand-in for the call-ads SDK's ShowAdContext (SDK core, not in the tree): an ad with the way it is shown.
package com.callator.mobile.sdk.fragments.ad;

import com.callator.mobile.model.Ad;
import com.callator.mobile.sdk.service.ad.AdTriggerContext;

public class ShowAdContext {
    public final Ad ad;
    public final AdTriggerContext triggerContext;
    public Integer timeout;
    public boolean enableAdClick, enableOptoutButton, showTCs, showDeleteButton;

    public ShowAdContext(Ad ad, AdTriggerContext triggerContext) {
        this.ad = ad;
        this.triggerContext = triggerContext;
    }

    public void setTimeout(Integer timeout) { this.timeout = timeout; }
    public void setEnableAdClick(boolean v) { this.enableAdClick = v; }
    public void setEnableOptoutButton(boolean v) { this.enableOptoutButton = v; }
    public void setShowTCs(boolean v) { this.showTCs = v; }
    public void setShowDeleteButton(boolean v) { this.showDeleteButton = v; }
}
