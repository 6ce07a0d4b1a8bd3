/*
 * Runs an update or delete statement for one value of type T. The subclass binds the value, and
 * executeAndCount returns the number of affected rows.
 */
package app.actions;

import app.sqlite.SqlStatement;

public abstract class ScalarExecutor<T> extends EditEnd{


    public ScalarExecutor(XmlSerializable database) {
        super(database);
    }

    public final int executeAndCount(T t) {
        SqlStatement statement = acquire();
        try {
            bindAndExecute(statement, t);
            int i = statement.executeUpdateDelete();
            // Only the shared cachedStatement has its inUse flag cleared here.
            if (statement == cachedStatement) {
                inUse.set(false);
            }
            return i;
        } catch (Throwable th) {
            release(statement);
            throw th;
        }
    }

    public abstract void bindAndExecute(SqlStatement sqLiteStatement, T t);
}
