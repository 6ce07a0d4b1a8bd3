/*
 * Adapts the SqlProgram binding calls to one of two targets chosen by kind. Each bind or close
 * call either records the value in a list at its 1-based position or forwards to the same method
 * on an Android SQLiteProgram. The public constructor sets kind 1 and stores the program as
 * target, so an instance built with it forwards every call to that SQLiteProgram.
 */
package app.actions;

import android.database.sqlite.SQLiteProgram;

import java.util.List;

import app.sqlite.SqlProgram;

public class BindableStatement implements SqlProgram {
    // 0 collects arguments into a list, 1 binds them on an SQLiteProgram
    public final int kind;

    /**
     * Holds either a List of arguments (kind 0) or an SQLiteProgram (any other kind); every method
     * casts it by kind, so its type must match the kind.
     */
    public Object target;

    public BindableStatement(final SQLiteProgram program) {
        this.kind = 1;
        this.target = program;
    }

    // pads the argument list with nulls up to the 1-based position before storing the value
    public void bindValue(int position , Object elem) {
            // SQLite positions start at 1 and list indexes start at 0. Example: position 3 on an
            // empty list adds nulls at indexes 0, 1 and 2, then set replaces index 2 with the
            // value; a later position 2 only overwrites index 1.
            int listPos = position - 1;
            if (listPos >= ((List)this.target).size()) {
                for (int size = ((List)this.target).size(); size <= listPos; size++) {
                    ((List)this.target).add(null);

                }
            }
            ((List)this.target).set(listPos , elem);

    }
    @Override
    public void bindLong(int index , long value) {
        // Kind 0 boxes the long before storing it in the list; any other kind passes the primitive
        // unchanged to the program.
        switch (this.kind){
            case 0:{
                bindValue(index , Long.valueOf(value));
                break;
            }
            default:{
                ((SQLiteProgram)this.target).bindLong(index , value);
                break;
            }
        }
    }

    @Override
    public void bindBlob(int index , byte[] value) {
        switch (this.kind){
            case 0:{
                bindValue(index , value);
                break;
            }
            default:{
                ((SQLiteProgram)this.target).bindBlob(index , value);
                break;
            }
        }
    }

    @Override
    public void close() {
        // Kind 0 holds only a list, so close does nothing for it; any other kind closes the
        // SQLiteProgram.
        switch (this.kind){
            case 0:
                break;
            default:{
                ((SQLiteProgram)this.target).close();
                break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        switch (this.kind){
            case 0:{
                // Kind 0 stores an explicit null at the position, padding earlier positions with
                // nulls if the list is shorter.
                bindValue(index , null);
                break;
            }

            default:{
                ((SQLiteProgram)this.target).bindNull(index);
                break;
            }
        }
    }

    @Override
    public void bindString(int index , String value) {
        switch (this.kind){
            case 0:
                bindValue(index , value);
                break;
            default:{
                ((SQLiteProgram)this.target).bindString(index , value);
                break;
            }
        }
    }

    @Override
    public void bindDouble(int index , double value) {
        switch (this.kind){
            case 0:
                bindValue(index , Double.valueOf(value));
                break;
            default:{
                ((SQLiteProgram)this.target).bindDouble(index , value);
                break;
            }
        }
    }
}
