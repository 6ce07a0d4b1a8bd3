// Stand-in for the call-ads SDK's AdTriggerContext (SDK core, not in the tree): what made an ad show.
package com.callator.mobile.sdk.service.ad;

import java.io.Serializable;

public class AdTriggerContext implements Serializable {
    public final String trigger;

    public AdTriggerContext(String trigger) {
        this.trigger = trigger;
    }
}
