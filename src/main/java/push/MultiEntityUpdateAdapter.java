package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

import events.AnalyticsEvent;
import messages.MessageEntry;

/**
 * Variant 0, from the notificationcenter database, updates a MessageEntry row by id. Variant 1,
 * from the RoomDB database, deletes analytics events by messageId. The numbering is the reverse of
 * MultiEntityInsertAdapter.
 */
public final class MultiEntityUpdateAdapter extends i1.m_2 {
    public final int variant;

    public MultiEntityUpdateAdapter(MessageDatabase database) {
        super(database);
        this.variant = 0;
    }

    @Override
    public final String c() {
        // Any variant other than 1 gets the MessageEntry update.
        switch (this.variant) {
            case 1:
                return "DELETE FROM `AnayliticsEventTable` WHERE `messageId` = ?";
            default:
                return "UPDATE OR ABORT `MessageEntry` SET `id` = ?,`payload` = ?,`sourceId` = ?,`type` = ?,`is_read` = ?,`created_ts` = ?,`updated_ts` = ?,`TopicName` = ?,`SrcType` = ?,`is_notification_build` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void e(m1.f_2 supportSQLiteStatement, Object obj) {
        switch (variant) {
            // Only slot 1, the messageId, is bound for the delete.
            case 1:
                AnalyticsEvent mcIntentService = (AnalyticsEvent) obj;
                if (mcIntentService.messageId == null) {
                    supportSQLiteStatement.h0(1);
                    return;
                } else {
                    supportSQLiteStatement.q(1, mcIntentService.messageId);
                    return;
                }
            default:
                // Slots 1 to 10 follow the SET list order; slot 11 is the WHERE key.
                MessageEntry messageEntry = (MessageEntry) obj;
                if (messageEntry.id == null) {
                    supportSQLiteStatement.h0(1);
                } else {
                    supportSQLiteStatement.q(1, messageEntry.id);
                }
                if (messageEntry.payload == null) {
                    supportSQLiteStatement.h0(2);
                } else {
                    supportSQLiteStatement.q(2, messageEntry.payload);
                }
                if (messageEntry.sourceId == null) {
                    supportSQLiteStatement.h0(3);
                } else {
                    supportSQLiteStatement.q(3, messageEntry.sourceId);
                }
                if (messageEntry.type == null) {
                    supportSQLiteStatement.h0(4);
                } else {
                    supportSQLiteStatement.q(4, messageEntry.type);
                }
                supportSQLiteStatement.I(5, messageEntry.isRead ? 1 : 0);
                supportSQLiteStatement.I(6, messageEntry.createdTs);
                supportSQLiteStatement.I(7, messageEntry.updatedTs);
                if (messageEntry.topicName == null) {
                    supportSQLiteStatement.h0(8);
                } else {
                    supportSQLiteStatement.q(8, messageEntry.topicName);
                }
                if (messageEntry.srcType == null) {
                    supportSQLiteStatement.h0(9);
                } else {
                    supportSQLiteStatement.q(9, messageEntry.srcType);
                }
                supportSQLiteStatement.I(10, (long) messageEntry.isNotificationBuild);
                // id is bound again as the WHERE key. The row is matched by its current id, and
                // the SET writes that same id back.
                if (messageEntry.id == null) {
                    supportSQLiteStatement.h0(11);
                    return;
                } else {
                    supportSQLiteStatement.q(11, messageEntry.id);
                    return;
                }
        }
    }

    public MultiEntityUpdateAdapter(com.galsavik.push.RoomDB.MessageDatabase database) {
        super(database);
        this.variant = 1;
    }
}
