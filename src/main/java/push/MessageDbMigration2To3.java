package push;

public final class MessageDbMigration2To3 extends j1.b_2 {
    public MessageDbMigration2To3() {
        super(2, 3);
    }

    /**
     * is_notification_build gets DEFAULT 0 so existing rows satisfy NOT NULL; TopicName and
     * SrcType stay nullable.
     */
    @Override
    public final void a(m1.a_2 supportSQLiteDatabase) {
        supportSQLiteDatabase.p("ALTER TABLE 'MessageEntry' ADD COLUMN 'is_notification_build' INTEGER NOT NULL DEFAULT 0");
        supportSQLiteDatabase.p("ALTER TABLE 'MessageEntry' ADD COLUMN 'TopicName' text");
        supportSQLiteDatabase.p("ALTER TABLE 'MessageEntry' ADD COLUMN 'SrcType' text");
    }
}
