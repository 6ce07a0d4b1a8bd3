/*
 * Room statement that deletes every MessageEntry created at or before a bound timestamp; a cutoff
 * of 1000 also removes rows stamped exactly 1000.
 */
package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

public final class DeleteOldMessagesQuery extends androidx.room.SharedSQLiteStatement {
    public DeleteOldMessagesQuery(MessageDatabase messageDatabase) {
        super(messageDatabase);
    }

    @Override
    public final String createQuery() {
        return "delete from MessageEntry where created_ts <= ?";
    }
}
