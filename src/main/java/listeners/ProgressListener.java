/*
 * A single-method interface, so Kotlin and Java callers can pass a lambda.
 */
package listeners;

import java.util.List;

import messages.MessageEntry;

/**
 * Told of a message-store pass: the entries just stored and the counts the expiry pass found and
 * deleted.
 */
public interface ProgressListener {
    void onProgress(List<MessageEntry> entries, long foundCount, long deletedCount);
}
