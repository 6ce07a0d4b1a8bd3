// Stand-in for the call-ads SDK's CdnCampaignService (SDK core, not in the tree): fetches the campaigns (ads) again.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class CdnCampaignService extends WorkService {
    static void run(Context context) {
        new com.callator.mobile.service.AdService(context).refresh(false);
    }

    @Override
    void work(Context context) {
        run(context);
    }
}
