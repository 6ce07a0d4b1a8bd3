// Stand-in for the call-ads SDK's SurveySubmissionService (SDK core, not in the tree): sends survey answers (this slice keeps none).
package com.callator.mobile.sdk.service;

import android.content.Context;

public class SurveySubmissionService extends WorkService {
    static void run(Context context) {
        com.callator.mobile.utils.log.AppLog.log("SurveySubmission", "No survey answers kept by this SDK slice");
    }

    @Override
    void work(Context context) {
        run(context);
    }
}
