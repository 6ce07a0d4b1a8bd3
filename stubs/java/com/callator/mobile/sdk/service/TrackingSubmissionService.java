// Stand-in for the call-ads SDK's TrackingSubmissionService (SDK core, not in the tree): sends the ad-trigger counts and the queued tracking events.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class TrackingSubmissionService extends WorkService {
    static void run(Context context) {
        new com.callator.mobile.common.AdTriggerEventsSender(context).sendPendingEvents();
        TrackingService.submit(new com.callator.mobile.service.TrackingService(context));
    }

    @Override
    void work(Context context) {
        run(context);
    }
}
