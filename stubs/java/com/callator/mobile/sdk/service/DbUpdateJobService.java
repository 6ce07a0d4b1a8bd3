// Stand-in for the call-ads SDK's DbUpdateJobService (SDK core, not in the tree): DbUpdateService's work as a job.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class DbUpdateJobService extends WorkJobService {
    @Override
    void work(Context context) {
        DbUpdateService.run(context);
    }
}
