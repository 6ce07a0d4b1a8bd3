/*
 * A WorkManager worker that hands the NotificationScheduler singleton's messageCleaner, together
 * with a ProgressListener, to a CleanExpiredMessagesTask on a fresh single-thread executor. The
 * listener turns every MessageEntry it receives into a b_2 record and posts it through
 * PushNotificationHelper with the worker's application context. doWork returns as soon as the task
 * is queued, so the notifications appear later on the executor thread, after the worker has
 * already reported success.
 */
package com.galsavik.push.dnd_mode;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.material.datepicker.b_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.CleanExpiredMessagesTask;

import push.MessageCleaner;

import app.push.PushNotificationHelper;

import pushsdk.NotificationScheduler;

import messages.MessageEntry;

import listeners.ProgressListener;

public class DNDWorkManager extends Worker {
    @Override
    public final ListenableWorker.Result doWork() {
        NotificationScheduler instance = NotificationScheduler.getInstance();
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public final void onProgress(List<MessageEntry> list, long j, long j2) {
                Objects.requireNonNull(DNDWorkManager.this);
                list.size();
                Iterator<MessageEntry> it = list.iterator();
                while (it.hasNext()) {
                    MessageEntry next = it.next();
                    String str = next.id;
                }
                // Each entry is copied field by field into a new b_2 record. The record is then
                // shown at once, so entries appear in list order.
                for (MessageEntry messageEntry : list) {
                    b_2 notificationData = new b_2();
                    notificationData.c = messageEntry.type;
                    notificationData.d = messageEntry.id;
                    notificationData.b = messageEntry.payload;
                    notificationData.e = messageEntry.sourceId;
                    notificationData.f = messageEntry.srcType;
                    notificationData.g = messageEntry.topicName;
                    // The creation timestamp is formatted as a yyyy-MM-dd day in the device's
                    // default time zone. If formatting throws, field i stays null rather than
                    // aborting the remaining entries.
                    String str2 = null;
                    try {
                        str2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(messageEntry.createdTs));
                    } catch (Exception unused) {
                    }
                    notificationData.i = str2;
                    PushNotificationHelper.getInstance().showNotification(DNDWorkManager.this.getApplicationContext(), notificationData, null);
                }
            }
        };
        Objects.requireNonNull(instance);
        try {
            MessageCleaner messageCleaner = instance.messageCleaner;
            Objects.requireNonNull(messageCleaner);
            // Calling shutdown right after execute still lets the queued task run to completion.
            // It only refuses new tasks and lets the thread exit once that task ends.
            ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.execute(new CleanExpiredMessagesTask(messageCleaner, progressListener));
            executor.shutdown();
        } catch (Exception e) {
            Log.e("PushSDK", "Error occurred while getting unNotifiying messages ", e);
        }
        // Success is reported whether or not the task ran, since nothing waits on it.
        return new ListenableWorker.Result.Success();
    }

    public DNDWorkManager(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }
}
