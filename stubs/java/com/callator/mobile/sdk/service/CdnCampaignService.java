// Stand-in for the call-ads SDK's CdnCampaignService (SDK core, not in the tree): fetches the campaigns (ads) again;
// with no subscriber stored it registers the device first (which fetches them).
package com.callator.mobile.sdk.service;

import android.content.Context;

public class CdnCampaignService extends WorkService {
    static void run(Context context) {
        try {
            if (android.text.TextUtils.isEmpty(new com.callator.mobile.sdk.dao.SubscriberSettingsDao().getSubscriberId())) {
                new com.callator.mobile.service.register.AdvertisingIdRegistrationService(context).registerWithoutMsisdn();
            } else {
                new com.callator.mobile.service.AdService(context).refresh(false);
            }
        } catch (Exception e) {
            com.callator.mobile.utils.log.AppLog.error("CdnCampaignService", "Campaigns not fetched", e);
        }
    }

    @Override
    void work(Context context) {
        run(context);
    }
}
