/*
 * Schedules one background batch job through WorkManager and offers connectivity helpers.
 * scheduleBatchWorker first asks isBatchWorkerScheduled whether any work tagged "batchWorker" is
 * running or enqueued. Only if none is found does it enqueue a one-time BatchWorker request that
 * waits for a connected network, as unique work under the same name. Both methods are synchronized
 * on the instance, so two callers on this object cannot both see an empty queue and enqueue twice.
 * registerConnectivityReceiver needs context and receiver to be assigned before it is called.
 */
package push;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import com.google.common.util.concurrent.ListenableFuture;
import com.galsavik.analytics.core.BatchWorker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BatchScheduler {
    public Context context = null;
    public StateChangeListener receiver;
    /**
     * Set after the first successful registration, so repeated calls to
     * registerConnectivityReceiver register the receiver only once.
     */
    public boolean receiverRegistered = false;
    public WorkManager scheduler = null;
    /**
     * Holds the shared instance, which the JVM creates on the first access to INSTANCE through
     * class initialization.
     */
    public static final class InstanceHolder {
        public static final BatchScheduler INSTANCE = new BatchScheduler();
    }

    public BatchScheduler(){
        scheduler = WorkManager.getInstance();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, and also when one exists but is not yet
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
    public final void registerConnectivityReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context rather than the given one. A null context
            // field throws here before the flag is set, so a later call tries again.
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
    }
    public final synchronized boolean isBatchWorkerScheduled(String tag, WorkManager workManagerScheduler) {
        ListenableFuture<List<WorkInfo>> future = workManagerScheduler.getWorkInfosByTag(tag);

        try {
            // Blocks the calling thread until WorkManager returns the list of matching work.
            List<WorkInfo> workInfoList = future.get();
            if (workInfoList.size() == 0)
                return false;
            for (WorkInfo workInfo : workInfoList) {
                // Succeeded, failed, cancelled and blocked work does not count, so a finished job
                // lets a new one be scheduled.
                if (workInfo.getState().equals(WorkInfo.State.RUNNING) || workInfo.getState().equals(WorkInfo.State.ENQUEUED)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure of the lookup is reported as not scheduled, so the caller goes on to
            // enqueue a new request.
            Log.e("PushSDK", "Error occurred while scheduling batch worker", e);
        }
        return false;
    }

    public final synchronized void scheduleBatchWorker() {

        // Gets the WorkManager again if the field was cleared after construction.
        if (scheduler == null) {
            scheduler = WorkManager.getInstance();
        }

        // At most one pending or running batch job is wanted; if one is found, nothing is
        // enqueued.
        if (!isBatchWorkerScheduled("batchWorker", scheduler)) {
            // Create a constraint for connected network
            Constraints batchConstraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // Create a one-time request for the BatchWorker
            OneTimeWorkRequest batchWork = new OneTimeWorkRequest.Builder(BatchWorker.class)
                    .setConstraints(batchConstraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                    .addTag("batchWorker")
                    .build();


            // Enqueue the request as unique work named "batchWorker"
            List<OneTimeWorkRequest> requests = Collections.singletonList(batchWork);
            // The cast requires the WorkManager instance to be the library's WorkManagerImpl.
            WorkManagerImpl workManagerImpl = (WorkManagerImpl) scheduler;
            // REPLACE cancels any existing unique work named "batchWorker" and puts this request
            // in its place; after the check above, that only happens when no such work is running
            // or enqueued. On retry, the linear backoff waits 30 s times the attempt number, e.g.
            // 30, 60, then 90 s.
            new WorkContinuationImpl(workManagerImpl, "batchWorker", ExistingWorkPolicy.REPLACE, requests, null).enqueue();

        }
    }



}
