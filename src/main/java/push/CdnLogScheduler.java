/*
 * Reads the flag through PreferenceStore on every call, then either cancels or enqueues the unique
 * work "cdnLogWorker", so calling this at each start-up keeps the job matched to the stored flag.
 */
package push;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galsavik.push.cdn.CdnLogWorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules CdnLogWorkManager (the daily CDN-log config fetch) while the CDN log is enabled in
 * PUSH_CLI_PREFS (CDN_LOG_ENABLED); otherwise cancels it. Called at the push SDK's start-up.
 */
public final class CdnLogScheduler {
    public static void schedule(Context context) {
        WorkManager workManager = WorkManager.getInstance(context.getApplicationContext());
        if (!PreferenceStore.getInstance(context).isCdnLogEnabled()) {
            // Cancelling by the unique name drops both a pending run and any later ones while the
            // flag is off.
            workManager.cancelUniqueWork("cdnLogWorker");
            return;
        }
        // At most one run a day, and only while a network is connected.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CdnLogWorkManager.class, 1, TimeUnit.DAYS)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag("cdnLogWorker")
                .build();
        // KEEP leaves a request already enqueued untouched, so repeated start-ups don't restart
        // its daily period.
        workManager.enqueueUniquePeriodicWork("cdnLogWorker", ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
