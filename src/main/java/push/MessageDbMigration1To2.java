package push;

public final class MessageDbMigration1To2 extends j1.b_2 {
    /**
     * Covers the step from schema version 1 to 2 only.
     */
    public MessageDbMigration1To2() {
        super(1, 2);
    }

    @Override
    public final void a(m1.a_2 supportSQLiteDatabase) {
        // No schema changes between versions 1 and 2.
    }
}
