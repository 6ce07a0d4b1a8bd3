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

    public static NotificationScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Context context) {
        config.context = context.getApplicationContext();
        MessageCleaner cleaner = MessageCleaner.InstanceHolder.INSTANCE;
        cleaner.appHolder = config;
        new BackgroundTask(cleaner, config.context).run();
        PeriodicWorkRequest purge = new PeriodicWorkRequest.Builder(NotificationWorker.class, 1, TimeUnit.DAYS)
                .addTag("notificationWorker")
                .build();
        WorkManager.getInstance(config.context)
                .enqueueUniquePeriodicWork("notificationWorker", ExistingPeriodicWorkPolicy.KEEP, purge);
    }
}
