/*
 * Room delete statement that removes rows matching one bound key. It is a MessageEntry id for the
 * notificationcenter database, or an analytics event messageId for the RoomDB database, depending
 * on which constructor ran.
 */
package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

public final class DeleteMessageQuery extends androidx.room.SharedSQLiteStatement {
    public final int variant;

     public DeleteMessageQuery(MessageDatabase messageDatabase) {
        super(messageDatabase);
        this.variant = 0;
    }

    @Override
    public final String createQuery() {
        switch (this.variant) {
            case 0:
                return "delete from MessageEntry where id = ?";
            default:
                return "DELETE FROM AnayliticsEventTable WHERE messageId = ?";
        }
    }

    public DeleteMessageQuery(com.galsavik.push.RoomDB.MessageDatabase messageDatabase) {
        super(messageDatabase);
        this.variant = 1;
    }
}
