/*
 * Stores ApiEntry objects in the Apis table and reads one back through Room. insert() uses INSERT
 * OR REPLACE, so an entry that clashes with an existing row on a unique key overwrites that row
 * instead of failing. getApi() looks only at the row whose rowId is 1 and returns null if there is
 * none, so entries stored under any other rowId are never returned by it. deleteAll() empties the
 * table through one statement object that it acquires and releases on each call.
 */
package app.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps ApiEntry to the Apis table. Each write calls assertNotSuspendingTransaction(),
 * assertNotMainThread() and beginTransaction() before its try block, and endTransaction() in its
 * finally block.
 */
public final class ApiDaoImpl implements ApiDao {
  /**
   * Database that every method runs against; the adapter and the shared statement are built on it
   * in the constructor.
   */
  public final RoomDatabase __db;

  /**
   * Created once and reused by each insert() call; it supplies the SQL and binds the eight fields
   * of an ApiEntry.
   */
  public final EntityInsertionAdapter<ApiEntry> __insertionAdapterOfApiEntry;

  /**
   * One delete statement shared across deleteAll() calls, handed out by acquire() and taken back
   * by release().
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ApiDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiEntry = new EntityInsertionAdapter<ApiEntry>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes any existing row that would break a unique or primary key constraint
        // before writing, so if rowId is the key, inserting two entries with rowId 1 leaves a
        // single row holding the second entry's values.
        return "INSERT OR REPLACE INTO `Apis` (`rowId`,`fcmRegistration`,`analytics`,`secondaryId`,`createTag`,`topicSubscription`,`topicUnsubscription`,`appToken`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Bind positions 1 to 8 must follow the column order listed in createQuery(). If either side is
      // reordered, values land in the wrong columns without any error.
      @Override
      public void bind(SupportSQLiteStatement stmt, ApiEntry value) {
        // A null field is bound as SQL NULL because bindLong and bindString need a value; the
        // Integer rowId is widened to long here.
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
        if (value.fcmRegistration == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fcmRegistration);
        }
        if (value.analytics == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.analytics);
        }
        if (value.secondaryId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.secondaryId);
        }
        if (value.createTag == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.createTag);
        }
        if (value.topicSubscription == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.topicSubscription);
        }
        if (value.topicUnsubscription == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.topicUnsubscription);
        }
        if (value.appToken == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.appToken);
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of Apis is removed.
        final String _query = "delete from Apis";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ApiEntry apiEntry) {
    // A throw in assertNotSuspendingTransaction(), assertNotMainThread() or beginTransaction() happens before the try block, so endTransaction() does not run. Once beginTransaction()
    // returns, endTransaction() always runs through finally.
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfApiEntry.insert(apiEntry);
      // setTransactionSuccessful() is reached only when the adapter returns without throwing.
      __db.setTransactionSuccessful();
    } finally {
      // If the adapter threw, setTransactionSuccessful() was skipped and this call rolls the
      // transaction back, leaving the table as it was.
      __db.endTransaction();
    }
  }

  /**
   * Removes every row inside one transaction; if executeUpdateDelete() throws, the success flag is
   * never set and the deletion is rolled back.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and handed back with release() in finally, after endTransaction(), whether or
    // not executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the row with rowId 1 as a new ApiEntry, or null when the table holds no such row; SQL
   * NULL in any column becomes a null field.
   */
  @Override
  public ApiEntry getApi() {
    final String _sql = "SELECT * FROM Apis where rowId = 1";
    // Zero bind arguments, because the rowId is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by name before any row is read and throws if the column is
      // missing, so a renamed column fails here instead of filling the wrong field.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfFcmRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmRegistration");
      final int _cursorIndexOfAnalytics = CursorUtil.getColumnIndexOrThrow(_cursor, "analytics");
      final int _cursorIndexOfSecondaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryId");
      final int _cursorIndexOfCreateTag = CursorUtil.getColumnIndexOrThrow(_cursor, "createTag");
      final int _cursorIndexOfTopicSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "topicSubscription");
      final int _cursorIndexOfTopicUnsubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "topicUnsubscription");
      final int _cursorIndexOfAppToken = CursorUtil.getColumnIndexOrThrow(_cursor, "appToken");
      final ApiEntry _result;
      // Only the first matching row is read; an empty result takes the else branch and returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = new ApiEntry();
        final Integer _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          // The value written with bindLong is read back with getInt to fit the Integer field.
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        }
        _result.rowId = _tmpRowId;
        final String _tmpFcmRegistration;
        if (_cursor.isNull(_cursorIndexOfFcmRegistration)) {
          _tmpFcmRegistration = null;
        } else {
          _tmpFcmRegistration = _cursor.getString(_cursorIndexOfFcmRegistration);
        }
        _result.fcmRegistration = _tmpFcmRegistration;
        final String _tmpAnalytics;
        if (_cursor.isNull(_cursorIndexOfAnalytics)) {
          _tmpAnalytics = null;
        } else {
          _tmpAnalytics = _cursor.getString(_cursorIndexOfAnalytics);
        }
        _result.analytics = _tmpAnalytics;
        final String _tmpSecondaryId;
        if (_cursor.isNull(_cursorIndexOfSecondaryId)) {
          _tmpSecondaryId = null;
        } else {
          _tmpSecondaryId = _cursor.getString(_cursorIndexOfSecondaryId);
        }
        _result.secondaryId = _tmpSecondaryId;
        final String _tmpCreateTag;
        if (_cursor.isNull(_cursorIndexOfCreateTag)) {
          _tmpCreateTag = null;
        } else {
          _tmpCreateTag = _cursor.getString(_cursorIndexOfCreateTag);
        }
        _result.createTag = _tmpCreateTag;
        final String _tmpTopicSubscription;
        if (_cursor.isNull(_cursorIndexOfTopicSubscription)) {
          _tmpTopicSubscription = null;
        } else {
          _tmpTopicSubscription = _cursor.getString(_cursorIndexOfTopicSubscription);
        }
        _result.topicSubscription = _tmpTopicSubscription;
        final String _tmpTopicUnsubscription;
        if (_cursor.isNull(_cursorIndexOfTopicUnsubscription)) {
          _tmpTopicUnsubscription = null;
        } else {
          _tmpTopicUnsubscription = _cursor.getString(_cursorIndexOfTopicUnsubscription);
        }
        _result.topicUnsubscription = _tmpTopicUnsubscription;
        final String _tmpAppToken;
        if (_cursor.isNull(_cursorIndexOfAppToken)) {
          _tmpAppToken = null;
        } else {
          _tmpAppToken = _cursor.getString(_cursorIndexOfAppToken);
        }
        _result.appToken = _tmpAppToken;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
