// Stand-in for the call-ads SDK's job services (SDK core, not in the tree): run their service's work on a worker thread.
package com.callator.mobile.sdk.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

abstract class WorkJobService extends JobService {
    abstract void work(Context context);

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            work(this);
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
