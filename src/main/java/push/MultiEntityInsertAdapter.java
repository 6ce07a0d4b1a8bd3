/*
 * Room insertion adapter for two tables, chosen by the variant set at construction. It writes
 * MessageEntry rows for the notificationcenter MessageDatabase and AnalyticsEvent rows for the
 * RoomDB MessageDatabase. createQuery returns the INSERT for the variant, and bind fills that
 * statement's placeholders from the entity, so both methods must switch on the same value.
 * MultiEntityUpdateAdapter reuses the analytics bind for the first twenty slots of its UPDATE.
 */
package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

import events.AnalyticsEvent;
import messages.MessageEntry;

public final class MultiEntityInsertAdapter extends androidx.room.EntityInsertionAdapter {
    /**
     * 0 selects the AnayliticsEventTable statement and any other value selects the MessageEntry
     * one. Only the constructors set it.
     */
    public final int variant;

    /**
     * The notificationcenter database gets variant 1, the MessageEntry insert.
     */
    public MultiEntityInsertAdapter(MessageDatabase database) {
        super(database);
        this.variant = 1;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            // With OR ABORT, a constraint violation such as a duplicate key fails the statement
            // with an exception. The row is not replaced or skipped.
            case 0:
                // Twenty placeholders in the same order as the column list; deviceID and
                // notificationID are spelled here as the table defines them.
                return "INSERT OR ABORT INTO `AnayliticsEventTable` (`messageId`,`messageType`,`topicName`,`deviceID`,`serialNo`,`modelName`,`sourceId`,`timestamp`,`campaignId`,`regId`,`msgViewed`,`msgClicked`,`eventName`,`eventCategory`,`sourceType`,`ntType`,`notificationID`,`reqTms`,`reqDate`,`anaTopicName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                // Ten placeholders. The last three columns, TopicName, SrcType and
                // is_notification_build, are the ones MessageDbMigration2To3 adds, so this insert
                // needs a version 3 schema.
                return "INSERT OR ABORT INTO `MessageEntry` (`id`,`payload`,`sourceId`,`type`,`is_read`,`created_ts`,`updated_ts`,`TopicName`,`SrcType`,`is_notification_build`) VALUES (?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Each slot number is the 1-based position of its column in the INSERT list from createQuery(), so
     * reordering either side must change both. Nullable fields are checked before binding;
     * primitive fields are bound directly.
     */
    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // The object must match the variant: variant 0 expects an AnalyticsEvent and any other
        // value a MessageEntry, or the cast throws ClassCastException.
        switch (variant) {
            case 0:
                // Every String field is checked for null because bindString rejects null; bindNull
                // writes SQL NULL instead.
                AnalyticsEvent mcIntentService = (AnalyticsEvent) obj;
                if (mcIntentService.messageId == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, mcIntentService.messageId);
                }
                if (mcIntentService.messageType == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, mcIntentService.messageType);
                }
                if (mcIntentService.topicName == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, mcIntentService.topicName);
                }
                if (mcIntentService.deviceId == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, mcIntentService.deviceId);
                }
                if (mcIntentService.serialNo == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, mcIntentService.serialNo);
                }
                if (mcIntentService.modelName == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, mcIntentService.modelName);
                }
                if (mcIntentService.sourceId == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, mcIntentService.sourceId);
                }
                // timestamp is a primitive, so it is bound without a null check and the column
                // always gets a number.
                supportSQLiteStatement.bindLong(8, mcIntentService.timestamp);
                if (mcIntentService.campaignId == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, mcIntentService.campaignId);
                }
                if (mcIntentService.regId == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, mcIntentService.regId);
                }
                // SQLite has no boolean type, so the flags are stored as 1 or 0. For example,
                // msgViewed true and msgClicked false become 1 and 0.
                supportSQLiteStatement.bindLong(11, mcIntentService.msgViewed ? 1 : 0);
                supportSQLiteStatement.bindLong(12, mcIntentService.msgClicked ? 1 : 0);
                if (mcIntentService.eventName == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, mcIntentService.eventName);
                }
                if (mcIntentService.eventCategory == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, mcIntentService.eventCategory);
                }
                if (mcIntentService.sourceType == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, mcIntentService.sourceType);
                }
                // ntType and notificationId are widened to long for bindLong; the stored integer
                // values are unchanged.
                supportSQLiteStatement.bindLong(16, (long) mcIntentService.ntType);
                supportSQLiteStatement.bindLong(17, (long) mcIntentService.notificationId);
                if (mcIntentService.reqTms == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, mcIntentService.reqTms);
                }
                if (mcIntentService.reqDate == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, mcIntentService.reqDate);
                }
                // This last slot returns directly, so control never falls through into the
                // MessageEntry branch.
                if (mcIntentService.anaTopicName == null) {
                    supportSQLiteStatement.bindNull(20);
                    return;
                } else {
                    supportSQLiteStatement.bindString(20, mcIntentService.anaTopicName);
                    return;
                }
            default:
                // Slots 1 to 4 are the text columns id, payload, sourceId and type, each bound as
                // NULL when the field is null.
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
                // isRead is stored as 1 or 0, like the analytics flags.
                supportSQLiteStatement.bindLong(5, messageEntry.isRead ? 1 : 0);
                // Both times are bound as given; DeleteOldMessagesQuery compares created_ts
                // against its cutoff.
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
                // isNotificationBuild is widened to long and fills the NOT NULL column that
                // version 3 added with a default of 0.
                supportSQLiteStatement.bindLong(10, (long) messageEntry.isNotificationBuild);
                return;
        }
    }

    /**
     * The RoomDB database gets variant 0, the analytics event insert. MultiEntityUpdateAdapter
     * builds one of these so that it can reuse this bind.
     */
    public MultiEntityInsertAdapter(com.galsavik.push.RoomDB.MessageDatabase messageDatabase) {
        super(messageDatabase);
        this.variant = 0;
    }
}
