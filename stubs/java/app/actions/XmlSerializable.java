// Stand-in (smallest type that compiles) for a Room/SQLite internal under an invented name, used only
// by the first commit's uncalled copies of Room internals in app.actions.
package app.actions;

/** The database a statement runs against (RoomDatabase-like), with its migration types. */
public class XmlSerializable {
    public app.sqlite.SqlStatement compileStatement(String sql) {
        return new app.sqlite.SqlStatement() {
        };
    }

    public static class DatabaseRef {
    }

    public static class MigrationStep {
    }

    public static class MigrationContainer {
    }
}
