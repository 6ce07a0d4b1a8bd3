/*
 * There is one shared instance, and schedule must have run before the message store is used.
 * schedule keeps the application context in config and gives that holder to the shared
 * MessageCleaner. It runs BackgroundTask on the calling thread so the cleaner's database is set
 * before it returns, then enqueues NotificationWorker daily under a unique name. storeMessage
 * calls schedule itself while the database is still null. It then reads, changes and writes the
 * row on a new single-thread executor, away from the caller's thread.
 */
package pushsdk;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galsavik.notificationcenter.scheduler.NotificationWorker;

import java.util.concurrent.TimeUnit;

import push.BackgroundTask;
import push.ContextHolder;
import push.MessageCleaner;

/**
 * The notification centre's entry point: schedule(context) keeps the context, opens the message
 * store for the MessageCleaner and schedules NotificationWorker's daily purge of expired messages.
 */
public final class NotificationScheduler {
    private static final NotificationScheduler INSTANCE = new NotificationScheduler();

    public final ContextHolder config = new ContextHolder();
    public final MessageCleaner messageCleaner = MessageCleaner.InstanceHolder.INSTANCE;

    public static NotificationScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Context context) {
        // The application context is kept so the holder does not keep an activity alive.
        config.context = context.getApplicationContext();
        MessageCleaner cleaner = MessageCleaner.InstanceHolder.INSTANCE;
        cleaner.appHolder = config;
        // run is called directly, not started on a thread, so the open finishes before the worker
        // is enqueued.
        new BackgroundTask(cleaner, config.context).run();
        PeriodicWorkRequest purge = new PeriodicWorkRequest.Builder(NotificationWorker.class, 1, TimeUnit.DAYS)
                .addTag("notificationWorker")
                .build();
        // KEEP leaves an already enqueued daily request and its timing in place when schedule runs
        // again.
        WorkManager.getInstance(config.context)
                .enqueueUniquePeriodicWork("notificationWorker", ExistingPeriodicWorkPolicy.KEEP, purge);
    }

    /**
     * Stores a received push message in the message store (opened by schedule on first use):
     * status 1 keeps it pending (isNotificationBuild 0, shown later by DNDWorkManager), status 2
     * marks it shown. An existing row of the same id is updated. The listener gets the stored row.
     */
    public void storeMessage(Context context, com.google.android.material.datepicker.b_2 m,
                             listeners.ProgressListener listener, int status) {
        if (messageCleaner.database == null) {
            schedule(context);
        }
        // Each call creates its own single-thread executor for this one store.
        java.util.concurrent.Executors.newSingleThreadExecutor().execute(() -> {
            push.MessageDao dao = messageCleaner.database.getMessageDao();
            messages.MessageEntry entry = dao.getById((String) m.d);
            // An existing row is updated; otherwise a new one is created. createdTs is set only on
            // first store, so an update keeps the original time that deleteBefore and the counts
            // compare against.
            boolean stored = entry != null;
            if (!stored) {
                entry = new messages.MessageEntry();
                entry.id = (String) m.d;
                entry.createdTs = System.currentTimeMillis();
            }
            entry.payload = (String) m.b;
            entry.type = (String) m.c;
            entry.sourceId = (String) m.e;
            entry.srcType = (String) m.f;
            entry.topicName = (String) m.g;
            // Only status 2 gives 1; status 1 and any other value give 0.
            entry.isNotificationBuild = status == 2 ? 1 : 0;
            entry.updatedTs = System.currentTimeMillis();
            if (stored) {
                dao.update(entry);
            } else {
                dao.insert(entry);
            }
            if (listener != null) {
                // The listener gets a one-element list holding the stored row, with both numbers
                // 0.
                listener.onProgress(java.util.Collections.singletonList(entry), 0, 0);
            }
        });
    }
}
