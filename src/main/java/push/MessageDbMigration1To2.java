/*
 * Lets Room open a version 1 message database as version 2 by running no SQL at all.
 */
package push;

public final class MessageDbMigration1To2 extends androidx.room.migration.Migration {
    public MessageDbMigration1To2() {
        super(1, 2);
    }

    @Override
    public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase supportSQLiteDatabase) {
        // No schema changes between versions 1 and 2.
    }
}
