/*
 * Room update adapter whose createQuery and bind must agree on the variant set by the constructor.
 * Each UPDATE rewrites every column and finds the row by its key, which bind places in the slot
 * after the last column. For analytics events, the column slots are filled by a
 * MultiEntityInsertAdapter, so any change to the column order there carries over to this update.
 */
package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

import events.AnalyticsEvent;
import messages.MessageEntry;

/**
 * Variant 0, from the notificationcenter database, updates a MessageEntry row by id. Variant 1,
 * from the RoomDB database, updates an analytics event by messageId, binding its columns as the
 * variant 0 insert does. The numbering is the reverse of MultiEntityInsertAdapter.
 */
public final class MultiEntityUpdateAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public final int variant;
    /**
     * Set only by the RoomDB constructor and left null for variant 0, whose bind never reads it.
     */
    public MultiEntityInsertAdapter columns;

    public MultiEntityUpdateAdapter(MessageDatabase database) {
        super(database);
        this.variant = 0;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 1:
                // Twenty SET slots, plus slot 21 for the WHERE messageId match.
                return "UPDATE OR ABORT `AnayliticsEventTable` SET `messageId` = ?,`messageType` = ?,`topicName` = ?,`deviceID` = ?,`serialNo` = ?,`modelName` = ?,`sourceId` = ?,`timestamp` = ?,`campaignId` = ?,`regId` = ?,`msgViewed` = ?,`msgClicked` = ?,`eventName` = ?,`eventCategory` = ?,`sourceType` = ?,`ntType` = ?,`notificationID` = ?,`reqTms` = ?,`reqDate` = ?,`anaTopicName` = ? WHERE `messageId` = ?";
            default:
                // Ten SET slots, plus slot 11 for the WHERE id match.
                return "UPDATE OR ABORT `MessageEntry` SET `id` = ?,`payload` = ?,`sourceId` = ?,`type` = ?,`is_read` = ?,`created_ts` = ?,`updated_ts` = ?,`TopicName` = ?,`SrcType` = ?,`is_notification_build` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        switch (variant) {
            case 1:
                AnalyticsEvent mcIntentService = (AnalyticsEvent) obj;
                // The insert adapter was built as variant 0, so its bind fills slots 1 to 20 in
                // the same order as this SET list.
                columns.bind(supportSQLiteStatement, obj);
                // The key fills slot 21 as well as slot 1. An event with messageId m1 therefore
                // sets messageId to m1 on the row whose messageId is m1, so this statement cannot
                // change a key.
                if (mcIntentService.messageId == null) {
                    supportSQLiteStatement.bindNull(21);
                    return;
                } else {
                    supportSQLiteStatement.bindString(21, mcIntentService.messageId);
                    return;
                }
            default:
                // Slots 1 to 10 are bound in the same order as the MessageEntry insert.
                MessageEntry messageEntry = (MessageEntry) obj;
                if (messageEntry.id == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, messageEntry.id);
                }
                if (messageEntry.payload == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, messageEntry.payload);
                }
                if (messageEntry.sourceId == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, messageEntry.sourceId);
                }
                if (messageEntry.type == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, messageEntry.type);
                }
                supportSQLiteStatement.bindLong(5, messageEntry.isRead ? 1 : 0);
                supportSQLiteStatement.bindLong(6, messageEntry.createdTs);
                supportSQLiteStatement.bindLong(7, messageEntry.updatedTs);
                if (messageEntry.topicName == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, messageEntry.topicName);
                }
                if (messageEntry.srcType == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, messageEntry.srcType);
                }
                supportSQLiteStatement.bindLong(10, (long) messageEntry.isNotificationBuild);
                // The id fills slot 11 again for the WHERE clause. A null id binds NULL, which
                // matches no row because id = NULL is never true in SQL.
                if (messageEntry.id == null) {
                    supportSQLiteStatement.bindNull(11);
                    return;
                } else {
                    supportSQLiteStatement.bindString(11, messageEntry.id);
                    return;
                }
        }
    }

    public MultiEntityUpdateAdapter(com.galsavik.push.RoomDB.MessageDatabase database) {
        super(database);
        this.variant = 1;
        // Built over the same database so that bind can delegate slots 1 to 20 to it.
        this.columns = new MultiEntityInsertAdapter(database);
    }
}
