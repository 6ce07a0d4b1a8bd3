/*
 * Stores which message and kind it was created for, and on completion writes one debug line under
 * the "PushSDK" tag.
 */
package app.push;

import android.util.Log;

import com.google.android.material.datepicker.b_2;

import java.util.List;

import listeners.ProgressListener;
import messages.MessageEntry;

/**
 * Told when NotificationScheduler.storeMessage has stored a push message: kind 0 for a message
 * held back by a DND window, kind 1 for a received one.
 */
public final class MessageStatusCallback implements ProgressListener {
    public final b_2 message;
    public final int kind;

    public MessageStatusCallback(b_2 message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void onProgress(List<MessageEntry> entries, long foundCount, long deletedCount) {
        // Kind 0 gets the DND wording; every other kind gets the plain "message stored" wording.
        Log.d("PushSDK", (kind == 0 ? "DND message stored: " : "message stored: ") + message.d);
    }
}
