/*
 * Wraps another DatabaseOpenHelper. Name lookup and write-ahead-logging changes go to delegate,
 * which must be set first, while openDatabase and close throw instead of returning.
 */
package app.actions;

import java.util.ArrayList;
import java.util.Objects;

import app.sqlite.DatabaseHandle;
import app.sqlite.DatabaseOpenHelper;
import app.sqlite.SqlStatement;

public final class SupportDatabaseWrapper implements DatabaseOpenHelper, DelegatingHelper {

    public DatabaseOpenHelper delegate;
    public WrappedQuery wrappedQuery;


    @Override
    public DatabaseOpenHelper getDelegate() {
        return delegate;
    }

    @Override
    public void close() {
        // no closeable database handle is held here, so closing always fails with a NullPointerException
        throw null;
    }

    @Override
    public String getDatabaseName() {
        return this.delegate.getDatabaseName();
    }

    @Override
    public DatabaseHandle openDatabase() {
        WrappedQuery query = this.wrappedQuery;
        // A null wrappedQuery fails here; otherwise throw null raises NullPointerException, so no
        // handle is returned.
        Objects.requireNonNull(query);
        throw null;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.delegate.setWriteAheadLoggingEnabled(enabled);
    }

    public static final class WrappedQuery implements DatabaseHandle {

    }
    public static class StatementBuffer implements SqlStatement {
        public ArrayList<Object> bindArgs;
        public String sql;
    }
}
