/*
 * Deletes stored messages older than a configurable expiry and reports the counts to a
 * ProgressListener. cleanExpiredMessages reads MESSAGE_EXPIRY, in days, from preferences, computes
 * a cutoff time, and uses the message DAO to count, delete and count again the rows before that
 * cutoff. appHolder and database must be assigned before the call.
 */
package push;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galsavik.notificationcenter.db.MessageDatabase;

import java.util.List;

import messages.MessageEntry;
import listeners.ProgressListener;

public final class MessageCleaner {

    public ContextHolder appHolder;
    public MessageDatabase database;
    public boolean running = false;

    public static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final MessageCleaner INSTANCE = new MessageCleaner();
    }


    public final void cleanExpiredMessages(ProgressListener progressListener, List<MessageEntry> list) {

        long currentTimeStamp = System.currentTimeMillis();
        Context appContext = appHolder.context;

        // Falls back to 30 days when there is no context or no stored value.
        long default_expiry_days = 30;
        if (appContext != null) {
            default_expiry_days = appContext.getSharedPreferences("PUSH_NOTIFICATION_PREFS", Context.MODE_PRIVATE).getLong("MESSAGE_EXPIRY", 30);

        }
        // Converts days to milliseconds, e.g. 30 days puts the cutoff 2,592,000,000 ms before now.
        long expiryThreshold = currentTimeStamp - (default_expiry_days * 24 * 60 * 60 * 1000L);

        // Count, delete and count again with the same cutoff, so both counts refer to one moment.
        long deletedCount = database.getMessageDao().countBefore(expiryThreshold);
        database.getMessageDao().deleteBefore(expiryThreshold);
        // The number actually removed: e.g. 5 rows counted before the delete and 0 left after
        // gives 5.
        long deletedAllCount = deletedCount - database.getMessageDao().countBefore(expiryThreshold);

        if (progressListener != null) {
            progressListener.onProgress(list, deletedCount, deletedAllCount);
        }

    }


}
