/*
 * Each call creates the process-wide MessageDatabaseProvider on first use, under its class lock,
 * so concurrent first calls build only one. It then forwards the read or update to that provider's
 * messageDao. The context passed matters only on the call that builds the provider.
 */
package records;

import android.content.Context;

import events.AnalyticsEvent;
import push.MessageDatabaseProvider;

/**
 * The analytics record of a push message (AnayliticsEventTable), read and updated by message id.
 */
public final class MessageRecordStore {
    private static final MessageRecordStore INSTANCE = new MessageRecordStore();

    public static MessageRecordStore getInstance() {
        return INSTANCE;
    }

    private static MessageDatabaseProvider provider(Context context) {
        synchronized (MessageDatabaseProvider.class) {
            if (MessageDatabaseProvider.instance == null) {
                MessageDatabaseProvider.instance = new MessageDatabaseProvider(context);
            }
            return MessageDatabaseProvider.instance;
        }
    }

    public AnalyticsEvent getRecord(Context context, String messageId) {
        return provider(context).database.messageDao().getRecord(messageId);
    }

    public void updateRecord(Context context, AnalyticsEvent record) {
        provider(context).database.messageDao().updateRecord(record);
    }
}
