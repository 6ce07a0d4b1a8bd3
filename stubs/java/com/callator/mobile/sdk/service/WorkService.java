// Stand-in for the call-ads SDK's background services (SDK core, not in the tree): the work of each runs on a worker thread,
// started directly before Android 8 (this class) or as a job (WorkJobService).
package com.callator.mobile.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

abstract class WorkService extends IntentService {
    WorkService() {
        super("CallatorWork");
    }

    abstract void work(Context context);

    @Override
    protected void onHandleIntent(Intent intent) {
        work(this);
    }
}
