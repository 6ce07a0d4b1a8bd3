// Stand-in for the call-ads SDK's SurveySubmissionJobService (SDK core, not in the tree): SurveySubmissionService's work as a job.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class SurveySubmissionJobService extends WorkJobService {
    @Override
    void work(Context context) {
        SurveySubmissionService.run(context);
    }
}
