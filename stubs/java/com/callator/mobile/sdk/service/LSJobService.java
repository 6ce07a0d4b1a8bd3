// Stand-in for the call-ads SDK's LSJobService (SDK core, not in the tree): LSService's work as a job.
package com.callator.mobile.sdk.service;

import android.content.Context;

public class LSJobService extends WorkJobService {
    @Override
    void work(Context context) {
        LSService.run(context);
    }
}
