/*
 * When the shared MessageCleaner has no database yet, run opens one with BackgroundTask on this
 * same thread. It uses the context that NotificationScheduler.schedule stored, and only then
 * deletes by cutoff through the message DAO.
 */
package push;

import pushsdk.NotificationScheduler;

/**
 * Deletes the notification centre's messages created at or before the cut-off, opening the
 * message database first when no cleaner has opened it yet.
 */
public final class DeleteOlderEventsTask implements Runnable {
    public final long cutoff;

    public DeleteOlderEventsTask(long cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public void run() {
        MessageCleaner cleaner = MessageCleaner.InstanceHolder.INSTANCE;
        if (cleaner.database == null) {
            new BackgroundTask(cleaner, NotificationScheduler.getInstance().config.context).run();
        }
        cleaner.database.getMessageDao().deleteBefore(cutoff);
    }
}
