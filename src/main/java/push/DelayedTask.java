/*
 * A Runnable whose behaviour is chosen by type, set by the constructor used. Type 0 stores or
 * refreshes a message row and passes it to MessageCleaner.cleanExpiredMessages; while the cleaner
 * has no database, it posts a type 1 task to the main looper after 500 ms. Type 1 only re-runs
 * type 0 on a new single-thread executor, keeping the database work off the main thread, and the
 * wait repeats until a database appears. Type 2 runs or defers a SyncJob request by connectivity
 * and always calls the given runnable afterwards.
 */
package push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import messages.MessageEntry;

import listeners.ProgressListener;

import queue.QueueException;

import request.RequestParams;

import sync.OtpListener;
import sync.SyncJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class DelayedTask implements Runnable {
    public final int retryCount;
    public final Object target;
    public final Object argument;
    public final Object callback;
    public final int type;

    public DelayedTask(SyncJob syncJob, RequestParams requestParams, int retryCount, Runnable runnable) {
        this.type = 2;
        this.target = syncJob;
        this.argument = requestParams;
        this.retryCount = retryCount;
        this.callback = runnable;
    }

    /**
     * The two MessageCleaner constructors differ only in argument order: (int, listener) gives
     * type 0 and (listener, int) gives type 1, so swapping them changes what run() does.
     */
    public DelayedTask(MessageCleaner messageCleaner, com.google.android.material.datepicker.b_2 message, int retryCount, ProgressListener progressListener) {
        this.type = 0;
        this.target = messageCleaner;
        this.argument = message;
        this.retryCount = retryCount;
        this.callback = progressListener;
    }

    public DelayedTask(MessageCleaner messageCleaner, com.google.android.material.datepicker.b_2 message, ProgressListener progressListener, int retryCount) {
        this.type = 1;
        this.target = messageCleaner;
        this.argument = message;
        this.callback = progressListener;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                MessageCleaner messageCleaner = (MessageCleaner) target;
                com.google.android.material.datepicker.b_2 message = (com.google.android.material.datepicker.b_2) argument;
                int retryCount = this.retryCount;
                ProgressListener progressListener = (ProgressListener) callback;
                try {
                    if (messageCleaner.database != null) {
                        ArrayList<MessageEntry> messageEntryList = new ArrayList<>();
                        // The row is looked up by message.d; a missing row is created from the
                        // message's fields with isRead false and both timestamps set to now.
                        MessageEntry messageEntry = messageCleaner.database.getMessageDao().getById((String) message.d);

                        if (messageEntry == null) {
                            messageEntry = new MessageEntry();
                            messageEntry.id = (String) message.d;
                            messageEntry.title = (String) message.b;
                            messageEntry.body = (String) message.e;
                            messageEntry.type = (String) message.c;
                            messageEntry.isRead = false;
                            messageEntry.createdTs = System.currentTimeMillis();
                            messageEntry.updatedTs = System.currentTimeMillis();
                            messageEntry.retryCount = retryCount;
                            messageEntry.payload = (String) message.f;
                            messageEntry.extraData = (String) message.g;
                            messageCleaner.database.getMessageDao().insert(messageEntry);
                            messageEntryList.add(messageEntry);

                        } else {
                            // For an existing row only expiry, update time and retry count change;
                            // the expiry must be yyyy-MM-dd and becomes midnight in the default
                            // time zone, and a parse or DAO failure is caught below and printed,
                            // so the cleaner is not called.
                            String expiryString = (String) message.i;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            Date date = sdf.parse(expiryString);
                            assert date != null;
                            messageEntry.expiryTime = date.getTime();
                            messageEntry.updatedTs = System.currentTimeMillis();
                            messageEntry.retryCount = retryCount;
                            messageCleaner.database.getMessageDao().update(messageEntry);
                            messageEntryList.add(messageEntry);
                            Log.e("PushSDK", "Message details with messageId " + (String) message.d + " is already present in database updated the message entry");
                        }
                        // The list holds exactly the one entry just inserted or updated.
                        messageCleaner.cleanExpiredMessages(progressListener, messageEntryList);
                    } else {
                        // With no database yet the work is tried again in 500 ms through a type 1
                        // task carrying the same message, listener and retry count.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        DelayedTask backTas = new DelayedTask(messageCleaner, message, progressListener, retryCount);
                        mainHandler.postDelayed(backTas, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                MessageCleaner messageCleaner = (MessageCleaner) target;
                com.google.android.material.datepicker.b_2 message = (com.google.android.material.datepicker.b_2) argument;
                ProgressListener progressListener = (ProgressListener) callback;
                int retry = retryCount;

                // A fresh executor is made per hop and shut down at once; the submitted task still
                // runs, then the thread ends.
                ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                Runnable task = new DelayedTask(messageCleaner, message, retry, progressListener);
                executor.execute(task);
                executor.shutdown();
                break;
            }
            case 2: {
                SyncJob syncJob = (SyncJob) target;
                RequestParams requestParams = (RequestParams) argument;
                int retryCount = this.retryCount;
                Runnable runnable = (Runnable) callback;
                try {
                    // An item built from syncJob.jobContext is enqueued first, on every run,
                    // before the connectivity check.
                    syncJob.jobQueue.enqueue(new androidx.core.app.b_2(syncJob.jobContext));
                    ConnectivityManager cm = (ConnectivityManager) syncJob.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();

                    // Offline, the request is queued with its current retry count for later;
                    // online, it runs at once.
                    if (!isConnected) {
                        syncJob.jobQueue.enqueue(new OtpListener(syncJob, requestParams, retryCount));
                    } else {
                        syncJob.runSync(requestParams, retryCount);
                    }
                } catch (QueueException e) {
                    // Only a QueueException raises the local retry count by one before the retry
                    // handler gets it, e.g. 2 becomes 3; the field stays unchanged.
                    retryCount += 1;
                    syncJob.retryHandler.handle(requestParams, retryCount);
                } finally {
                    // The runnable runs whether the request ran, was deferred or hit a
                    // QueueException.
                    runnable.run();
                }
                break;
            }
            default:
                break;
        }
    }
}
