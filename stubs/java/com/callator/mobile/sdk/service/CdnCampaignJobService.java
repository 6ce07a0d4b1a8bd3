// Stand-in for the call-ads SDK's CdnCampaignJobService (SDK core, not in the tree): CdnCampaignService's work as a job.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class CdnCampaignJobService extends WorkJobService {
    @Override
    void work(Context context) {
        CdnCampaignService.run(context);
    }
}
