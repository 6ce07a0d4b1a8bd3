package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

import events.AnalyticsEvent;
import messages.MessageEntry;

/**
 * Prepares inserts for one of two tables, chosen by which database type the constructor receives.
 * The variant never changes after construction.
 */
public final class MultiEntityInsertAdapter extends i1.n_2 {
    public final int variant;

    /**
     * This database type selects variant 1, the MessageEntry insert.
     */
    public MultiEntityInsertAdapter(MessageDatabase database) {
        super(database);
        this.variant = 1;
    }

    /**
     * Any variant other than 0 falls to MessageEntry. OR ABORT makes a constraint conflict, such
     * as a duplicate key, fail this statement instead of replacing the existing row.
     */
    @Override
    public final String c() {
        switch (this.variant) {
            case 0:
                return "INSERT OR ABORT INTO `AnayliticsEventTable` (`messageId`,`messageType`,`topicName`,`deviceID`,`serialNo`,`modelName`,`sourceId`,`timestamp`,`campaignId`,`regId`,`msgViewed`,`msgClicked`,`eventName`,`eventCategory`,`sourceType`,`ntType`,`notificationID`,`reqTms`,`reqDate`,`anaTopicName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `MessageEntry` (`id`,`payload`,`sourceId`,`type`,`is_read`,`created_ts`,`updated_ts`,`TopicName`,`SrcType`,`is_notification_build`) VALUES (?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * Each slot number is the 1-based position of its column in the INSERT list from c(), so
     * reordering either side must change both. Nullable fields are checked before binding;
     * primitive fields are bound directly.
     */
    @Override
    public final void e(m1.f_2 supportSQLiteStatement, Object obj) {
        switch (variant) {
            case 0:
                AnalyticsEvent mcIntentService = (AnalyticsEvent) obj;
                if (mcIntentService.messageId == null) {
                    supportSQLiteStatement.h0(1);
                } else {
                    supportSQLiteStatement.q(1, mcIntentService.messageId);
                }
                if (mcIntentService.messageType == null) {
                    supportSQLiteStatement.h0(2);
                } else {
                    supportSQLiteStatement.q(2, mcIntentService.messageType);
                }
                if (mcIntentService.topicName == null) {
                    supportSQLiteStatement.h0(3);
                } else {
                    supportSQLiteStatement.q(3, mcIntentService.topicName);
                }
                if (mcIntentService.deviceId == null) {
                    supportSQLiteStatement.h0(4);
                } else {
                    supportSQLiteStatement.q(4, mcIntentService.deviceId);
                }
                if (mcIntentService.serialNo == null) {
                    supportSQLiteStatement.h0(5);
                } else {
                    supportSQLiteStatement.q(5, mcIntentService.serialNo);
                }
                if (mcIntentService.modelName == null) {
                    supportSQLiteStatement.h0(6);
                } else {
                    supportSQLiteStatement.q(6, mcIntentService.modelName);
                }
                if (mcIntentService.sourceId == null) {
                    supportSQLiteStatement.h0(7);
                } else {
                    supportSQLiteStatement.q(7, mcIntentService.sourceId);
                }
                // Slot 8 is timestamp, a primitive bound without a null check.
                supportSQLiteStatement.I(8, mcIntentService.timestamp);
                if (mcIntentService.campaignId == null) {
                    supportSQLiteStatement.h0(9);
                } else {
                    supportSQLiteStatement.q(9, mcIntentService.campaignId);
                }
                if (mcIntentService.regId == null) {
                    supportSQLiteStatement.h0(10);
                } else {
                    supportSQLiteStatement.q(10, mcIntentService.regId);
                }
                // Booleans are stored as 1 or 0. For example, msgViewed false and msgClicked true
                // give 0 and 1 in slots 11 and 12.
                supportSQLiteStatement.I(11, mcIntentService.msgViewed ? 1 : 0);
                supportSQLiteStatement.I(12, mcIntentService.msgClicked ? 1 : 0);
                if (mcIntentService.eventName == null) {
                    supportSQLiteStatement.h0(13);
                } else {
                    supportSQLiteStatement.q(13, mcIntentService.eventName);
                }
                if (mcIntentService.eventCategory == null) {
                    supportSQLiteStatement.h0(14);
                } else {
                    supportSQLiteStatement.q(14, mcIntentService.eventCategory);
                }
                if (mcIntentService.sourceType == null) {
                    supportSQLiteStatement.h0(15);
                } else {
                    supportSQLiteStatement.q(15, mcIntentService.sourceType);
                }
                // ntType and notificationId are widened to long for binding.
                supportSQLiteStatement.I(16, (long) mcIntentService.ntType);
                supportSQLiteStatement.I(17, (long) mcIntentService.notificationId);
                if (mcIntentService.reqTms == null) {
                    supportSQLiteStatement.h0(18);
                } else {
                    supportSQLiteStatement.q(18, mcIntentService.reqTms);
                }
                if (mcIntentService.reqDate == null) {
                    supportSQLiteStatement.h0(19);
                } else {
                    supportSQLiteStatement.q(19, mcIntentService.reqDate);
                }
                // This is the last of the twenty slots. Both branches return here, so execution
                // never reaches the MessageEntry code.
                if (mcIntentService.anaTopicName == null) {
                    supportSQLiteStatement.h0(20);
                    return;
                } else {
                    supportSQLiteStatement.q(20, mcIntentService.anaTopicName);
                    return;
                }
            default:
                // obj must be a MessageEntry here, or the cast throws ClassCastException.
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
                // is_read is stored as 1 or 0; created_ts and updated_ts follow as numbers in
                // slots 6 and 7.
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
                // is_notification_build was added NOT NULL DEFAULT 0 in the 2-to-3 migration, so
                // it always gets a number.
                supportSQLiteStatement.I(10, (long) messageEntry.isNotificationBuild);
                return;
        }
    }

    /**
     * This database type selects variant 0, the analytics event insert.
     */
    public MultiEntityInsertAdapter(com.galsavik.push.RoomDB.MessageDatabase messageDatabase) {
        super(messageDatabase);
        this.variant = 0;
    }
}
