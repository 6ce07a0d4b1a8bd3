// Stand-in (smallest type that compiles) for a Room/SQLite internal under an invented name, used only
// by the first commit's uncalled copies of Room internals in app.actions.
package app.actions;

import java.util.concurrent.atomic.AtomicBoolean;

/** A reusable compiled statement (SharedSQLiteStatement-like): one cached statement at a time. */
public abstract class EditEnd {
    public final XmlSerializable database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public app.sqlite.SqlStatement cachedStatement;

    public EditEnd(XmlSerializable database) {
        this.database = database;
    }

    public String createQuery() {
        return "";
    }

    public app.sqlite.SqlStatement acquire() {
        if (inUse.compareAndSet(false, true)) {
            if (cachedStatement == null) cachedStatement = database.compileStatement(createQuery());
            return cachedStatement;
        }
        return database.compileStatement(createQuery());
    }

    public void release(app.sqlite.SqlStatement statement) {
        if (statement == cachedStatement) inUse.set(false);
    }
}
