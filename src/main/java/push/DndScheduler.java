/*
 * Enqueues DNDWorkManager every 15 minutes, which is WorkManager's shortest periodic interval,
 * under the unique name dndWorker with policy KEEP. Calling it again leaves the existing schedule
 * as it is, and the work has no network constraint.
 */
package push;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galsavik.push.dnd_mode.DNDWorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules DNDWorkManager, which shows the messages held back by a DND window once it has passed.
 */
public final class DndScheduler {
    public void scheduleDndWork(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(DNDWorkManager.class, 15, TimeUnit.MINUTES)
                .addTag("dndWorker")
                .build();
        WorkManager.getInstance(context.getApplicationContext())
                .enqueueUniquePeriodicWork("dndWorker", ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
