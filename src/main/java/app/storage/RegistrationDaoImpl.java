/*
 * Stores RegistrationEntry objects in the Registration table, returns them all as a list and
 * clears the table. insert() uses INSERT OR REPLACE, so an entry that clashes with an existing row
 * on a unique key overwrites that row. The table's column names are capitalized (AuthTokenType,
 * AppName, FcmToken, AuthHeader, DeviceId) while the Java fields are camelCase, and both the
 * insert SQL and getAll() use the table's spelling. deleteAll() reuses one shared statement, which
 * it acquires and releases on each call.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps RegistrationEntry to the Registration table. Writes run between beginTransaction() and endTransaction(), with endTransaction() in
 * finally.
 */
public final class RegistrationDaoImpl implements RegistrationDao {
  /**
   * Database that all three methods run against.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused for each insert(); binds the seven fields in column order.
   */
  public final EntityInsertionAdapter<RegistrationEntry> __insertionAdapterOfRegistrationEntry;

  /**
   * Shared delete statement, borrowed with acquire() and returned with release() in deleteAll().
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RegistrationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegistrationEntry = new EntityInsertionAdapter<RegistrationEntry>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any row that would break a unique or primary key constraint before
        // writing, so if rowId is the key, inserting rowId 1 twice leaves one row with the later
        // values.
        return "INSERT OR REPLACE INTO `Registration` (`rowId`,`AuthTokenType`,`AppName`,`FcmToken`,`AuthHeader`,`DeviceId`,`secondaryId`) VALUES (?,?,?,?,?,?,?)";
      }

      // Bind positions 1 to 7 must follow the column order in createQuery(). A mismatch stores values in the
      // wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, RegistrationEntry value) {
        // Each null field binds SQL NULL, since bindLong and bindString require a value.
        if (value.rowId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.rowId);
        }
        if (value.authTokenType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.authTokenType);
        }
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        if (value.fcmToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fcmToken);
        }
        if (value.authHeader == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.authHeader);
        }
        if (value.deviceId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.deviceId);
        }
        // secondaryId is bound last, at position 7, matching its place at the end of the column
        // list.
        if (value.secondaryId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.secondaryId);
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every Registration row is deleted.
        final String _query = "delete from Registration";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RegistrationEntry registration) {
    __db.assertNotSuspendingTransaction();
    __db.assertNotMainThread();
    // A throw in assertNotSuspendingTransaction(), assertNotMainThread() or beginTransaction() skips endTransaction(). After beginTransaction() returns, endTransaction() always runs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegistrationEntry.insert(registration);
      __db.setTransactionSuccessful();
    } finally {
      // Rolls back when the adapter threw before setTransactionSuccessful(), so a failed insert
      // changes nothing.
      __db.endTransaction();
    }
  }

  /**
   * Deletes all rows in one transaction, which commits only if executeUpdateDelete() returns
   * normally.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and returned with release() after endTransaction() in finally, even when executeUpdateDelete()
    // throws.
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
   * Returns every row, in SQLite's order since the query has no ORDER BY, and returns an empty
   * list when the table is empty.
   */
  @Override
  public List<RegistrationEntry> getAll() {
    final String _sql = "SELECT * FROM Registration";
    // There are no bind arguments, so the query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      // Each name must match the column as the table defines it; a missing column makes the lookup
      // throw before any row is read.
      final int _cursorIndexOfAuthTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthTokenType");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "AppName");
      final int _cursorIndexOfFcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "FcmToken");
      final int _cursorIndexOfAuthHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "AuthHeader");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "DeviceId");
      final int _cursorIndexOfSecondaryId = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryId");
      // Presized to the cursor's row count, so an empty table yields an empty list rather than
      // null.
      final List<RegistrationEntry> _result = new ArrayList<RegistrationEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RegistrationEntry _item;
        _item = new RegistrationEntry();
        final Integer _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          // rowId was written with bindLong and is read back with getInt into an Integer.
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        }
        _item.rowId = _tmpRowId;
        final String _tmpAuthTokenType;
        if (_cursor.isNull(_cursorIndexOfAuthTokenType)) {
          _tmpAuthTokenType = null;
        } else {
          _tmpAuthTokenType = _cursor.getString(_cursorIndexOfAuthTokenType);
        }
        _item.authTokenType = _tmpAuthTokenType;
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _item.appName = _tmpAppName;
        final String _tmpFcmToken;
        if (_cursor.isNull(_cursorIndexOfFcmToken)) {
          _tmpFcmToken = null;
        } else {
          _tmpFcmToken = _cursor.getString(_cursorIndexOfFcmToken);
        }
        _item.fcmToken = _tmpFcmToken;
        final String _tmpAuthHeader;
        if (_cursor.isNull(_cursorIndexOfAuthHeader)) {
          _tmpAuthHeader = null;
        } else {
          _tmpAuthHeader = _cursor.getString(_cursorIndexOfAuthHeader);
        }
        _item.authHeader = _tmpAuthHeader;
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.deviceId = _tmpDeviceId;
        final String _tmpSecondaryId;
        if (_cursor.isNull(_cursorIndexOfSecondaryId)) {
          _tmpSecondaryId = null;
        } else {
          _tmpSecondaryId = _cursor.getString(_cursorIndexOfSecondaryId);
        }
        _item.secondaryId = _tmpSecondaryId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both a normal return and an exception, closing the cursor and releasing the pooled
      // query.
      _cursor.close();
      _statement.release();
    }
  }
}
