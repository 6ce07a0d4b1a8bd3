package push;

import com.galsavik.notificationcenter.db.MessageDatabase;

public final class DeleteOldMessagesQuery extends i1.u_2 {
    public DeleteOldMessagesQuery(MessageDatabase messageDatabase) {
        super(messageDatabase);
    }

    @Override
    public final String c() {
        // The bound is inclusive, so a row whose created_ts equals the argument is deleted too.
        return "delete from MessageEntry where created_ts <= ?";
    }
}
