/*
 * WorkManager worker that computes a cutoff time from a message expiry in days and hands it to a
 * DeleteOlderEventsTask on a one-off executor. The expiry comes from shared preferences, reached
 * through the scheduler singleton's context.
 */
package com.galsavik.notificationcenter.scheduler;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import push.DeleteOlderEventsTask;
import pushsdk.NotificationScheduler;

public class NotificationWorker extends Worker {

    public NotificationWorker(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @androidx.annotation.NonNull
    @Override
    public Result doWork() {
        try {
            if(isStopped()) return Result.success();
            // Milliseconds per day: 1000*60*60*24 = 86,400,000, which fits in an int before
            // widening. For example, 30 days gives 2,592,000,000 ms.
            long TIME_IN_DAYS = 1000 * 60 * 60 * 24;
            Context context = NotificationScheduler.getInstance().config.context;
            // expiry is kept in days; 30 days when no context is available or nothing is stored
            long expiryTime = (context != null
                    ? context.getSharedPreferences("PUSH_NOTIFICATION_PREFS", 0).getLong("MESSAGE_EXPIRY", 30L)
                    : 30L) * TIME_IN_DAYS;

            long deleteTime = System.currentTimeMillis() - expiryTime;
            // shutdown lets the submitted task finish but accepts nothing more. The worker does
            // not wait, so success means the deletion was handed off, and the task's own
            // exceptions never reach the catch below.
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.execute(new DeleteOlderEventsTask(deleteTime));
            scheduledExecutorService.shutdown();
        } catch (Exception e) {
            Log.e("PushSDK", "Error occurred while deleting expired message from the worker manager", e);
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {

    }
}
