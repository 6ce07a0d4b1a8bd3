// Stand-in for the call-ads SDK's TrackingSubmissionJobService (SDK core, not in the tree): TrackingSubmissionService's work as a job.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class TrackingSubmissionJobService extends WorkJobService {
    @Override
    void work(Context context) {
        TrackingSubmissionService.run(context);
    }
}
