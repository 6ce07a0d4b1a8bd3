/*
 * A WorkManager worker whose doWork only checks whether its work was stopped and reports success
 * either way. Failure is returned only if that check itself throws, after logging under the
 * PushSDK tag.
 */
package com.galsavik.push.cdn;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class CdnLogWorkManager extends Worker {
    @Override
    public final ListenableWorker.Result doWork() {
        try {
            if (isStopped()) {
                return new ListenableWorker.Result.Success();
            }
        } catch (Exception e) {
            Log.e("PushSDK", "Error occurred while fetching cdnLog config from the worker manager", e);
            return new ListenableWorker.Result.Failure();
        }
        return new ListenableWorker.Result.Success();
    }

    /**
     * Nothing is released here because doWork starts no threads and holds nothing that a stop
     * would need to cancel.
     */
    @Override
    public final void onStopped() {
    }

    public CdnLogWorkManager(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }
}
