/*
 * Gathers every stored message whose isNotificationBuild flag is 0 and passes that list to the
 * cleaner's expiry pass, which reports to the given listener. The task reads the cleaner's
 * database directly, so the cleaner must have a database before run is called. It runs on whatever
 * thread executes it.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;

import listeners.ProgressListener;
import messages.MessageEntry;
import push.MessageCleaner;

/**
 * Collects the stored messages not yet shown (isNotificationBuild 0) and runs the expiry pass,
 * which hands that list to the listener.
 */
public final class CleanExpiredMessagesTask implements Runnable {
    public final MessageCleaner messageCleaner;
    public final ProgressListener listener;

    public CleanExpiredMessagesTask(MessageCleaner messageCleaner, ProgressListener listener) {
        this.messageCleaner = messageCleaner;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<MessageEntry> pending = new ArrayList<>();
        // getAll is read as plain Objects and each one is cast, so any row that is not a
        // MessageEntry throws ClassCastException and stops the task before the cleaner is called.
        for (Object o : messageCleaner.database.getMessageDao().getAll()) {
            MessageEntry entry = (MessageEntry) o;
            if (entry.isNotificationBuild == 0) {
                pending.add(entry);
            }
        }
        // An empty list still goes to the cleaner, so the listener hears from the expiry pass even
        // when nothing is pending.
        messageCleaner.cleanExpiredMessages(listener, pending);
    }
}
