// Stand-in for the job-queue library's sync job that DelayedTask's sync kind drives: its queue,
// job context, Android context, retry handler and the sync itself.
package sync;

import android.content.Context;

import queue.JobQueue;
import request.RequestParams;

public class SyncJob {
    public final JobQueue jobQueue = new JobQueue();
    public Object jobContext;
    public Context context;
    public RetryHandler retryHandler;
    public int syncCount;

    public interface RetryHandler {
        void handle(RequestParams params, int retryCount);
    }

    public void runSync(RequestParams params, int retryCount) {
        syncCount++;
    }
}
