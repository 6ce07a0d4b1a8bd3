/*
 * Deletes one row from the cleaner's message table by id and then reports once to the listener,
 * with an empty list and both counts at 1.
 */
package tasks;

import listeners.ProgressListener;
import push.MessageCleaner;

/**
 * Deletes one stored push message (by id) from the message store, then tells the listener.
 */
public final class DeleteMessageTask implements Runnable {
    public final MessageCleaner repository;
    public final String messageId;
    public final ProgressListener listener;

    public DeleteMessageTask(MessageCleaner repository, String messageId, ProgressListener listener) {
        this.repository = repository;
        this.messageId = messageId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no database the task returns without touching the listener, so a caller waiting on
        // the callback gets nothing.
        if (repository.database == null) {
            return;
        }
        repository.database.getMessageDao().deleteById(messageId);
        if (listener != null) {
            // The counts are fixed and don't depend on what deleteById did, so they read 1 and 1
            // even if no row had that id.
            listener.onProgress(java.util.Collections.emptyList(), 1, 1);
        }
    }
}
