// Stand-in (smallest type that compiles) for a Room/SQLite internal under an invented name, used only
// by the first commit's uncalled copies of Room internals in app.actions.
package app.sqlite;

public interface DatabaseOpenHelper extends java.io.Closeable {
    String getDatabaseName();

    DatabaseHandle openDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);

    @Override
    void close();

    interface Factory {
        DatabaseOpenHelper create(Object configuration);
    }
}
