// Stand-in for the job-queue library's deferred sync (DelayedTask's sync kind, when offline).
package sync;

import request.RequestParams;

public class OtpListener implements Runnable {
    public final SyncJob job;
    public final RequestParams params;
    public final int retryCount;

    public OtpListener(SyncJob job, RequestParams params, int retryCount) {
        this.job = job;
        this.params = params;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        job.runSync(params, retryCount);
    }
}
