/*
 * Room migration from version 2 to 3 that adds three MessageEntry columns; existing rows get 0 for
 * is_notification_build and NULL for TopicName and SrcType.
 */
package push;

public final class MessageDbMigration2To3 extends androidx.room.migration.Migration {
    public MessageDbMigration2To3() {
        super(2, 3);
    }

    @Override
    public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase supportSQLiteDatabase) {
        // SQLite refuses to add a NOT NULL column without a default, so DEFAULT 0 is required
        // here.
        supportSQLiteDatabase.execSQL("ALTER TABLE 'MessageEntry' ADD COLUMN 'is_notification_build' INTEGER NOT NULL DEFAULT 0");
        supportSQLiteDatabase.execSQL("ALTER TABLE 'MessageEntry' ADD COLUMN 'TopicName' text");
        supportSQLiteDatabase.execSQL("ALTER TABLE 'MessageEntry' ADD COLUMN 'SrcType' text");
    }
}
