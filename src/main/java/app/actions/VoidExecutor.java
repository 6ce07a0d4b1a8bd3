/*
 * Runs an insert statement for one value of type T. execute acquires a statement, lets the
 * subclass bind it and calls executeInsert, ignoring its result; on failure it releases the
 * statement and rethrows.
 */
package app.actions;

import app.sqlite.SqlStatement;

public abstract class VoidExecutor<T> extends EditEnd{


    public VoidExecutor(XmlSerializable database) {
        super(database);
    }

    public abstract void bindAndRun(SqlStatement sQLiteStatement, T t);

    public final void execute(T t) {
        SqlStatement statement = acquire();
        try {
            bindAndRun(statement, t);
            statement.executeInsert();
            if (statement == cachedStatement) {
                inUse.set(false);
            }
        } catch (Throwable th) {
            release(statement);
            throw th;
        }
    }
}
