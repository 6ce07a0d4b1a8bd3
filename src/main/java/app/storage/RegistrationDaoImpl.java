package app.storage;

import android.database.Cursor;

import app.actions.n_2;
import app.actions.r_2;
import app.actions.t_2;
import app.actions.u_2;
import k1.b_2;
import k1.c_2;
import m1.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps RegistrationEntry to the Registration table. Writes run between i() and j(), with j() in
 * finally.
 */
public final class RegistrationDaoImpl implements RegistrationDao {
  public final r_2 __db;

  public final n_2<RegistrationEntry> __insertionAdapterOfRegistrationEntry;

  public final u_2 __preparedStmtOfDeleteAll;

  public RegistrationDaoImpl(r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegistrationEntry = new n_2<RegistrationEntry>(__db) {
      @Override
      public String c() {
        // With INSERT OR REPLACE, a clash on a key replaces the stored row. These capitalized
        // column names must match the names looked up in getAll.
        return "INSERT OR REPLACE INTO `Registration` (`rowId`,`AuthTokenType`,`AppName`,`FcmToken`,`AuthHeader`,`DeviceId`,`secondaryId`) VALUES (?,?,?,?,?,?,?)";
      }

      // Bind positions 1 to 7 must follow the column order in c(). A mismatch stores values in the
      // wrong columns.
      @Override
      public void e(f_2 stmt, RegistrationEntry value) {
        if (value.rowId == null) {
          stmt.h0(1);
        } else {
          stmt.I(1, value.rowId);
        }
        if (value.authTokenType == null) {
          stmt.h0(2);
        } else {
          stmt.q(2, value.authTokenType);
        }
        if (value.appName == null) {
          stmt.h0(3);
        } else {
          stmt.q(3, value.appName);
        }
        if (value.fcmToken == null) {
          stmt.h0(4);
        } else {
          stmt.q(4, value.fcmToken);
        }
        if (value.authHeader == null) {
          stmt.h0(5);
        } else {
          stmt.q(5, value.authHeader);
        }
        if (value.deviceId == null) {
          stmt.h0(6);
        } else {
          stmt.q(6, value.deviceId);
        }
        if (value.secondaryId == null) {
          stmt.h0(7);
        } else {
          stmt.q(7, value.secondaryId);
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteAll = new u_2(__db) {
      @Override
      public String c() {
        final String _query = "delete from Registration";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RegistrationEntry registration) {
    __db.b();
    __db.a();
    // A throw in b(), a() or i() skips j(). After i() returns, j() always runs.
    __db.i();
    try {
      __insertionAdapterOfRegistrationEntry.f(registration);
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // The statement is taken before i() and returned with d() after j() in finally, even when v()
    // throws.
    final f_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.a();
    __db.i();
    try {
      _stmt.v();
      __db.n();
    } finally {
      __db.j();
      __preparedStmtOfDeleteAll.d(_stmt);
    }
  }

  @Override
  public List<RegistrationEntry> getAll() {
    // With no WHERE clause, every row is returned, in the order SQLite yields them.
    final String _sql = "SELECT * FROM Registration";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Lookups use the table's capitalized column names, not the field names.
      final int _cursorIndexOfRowId = b_2.b(_cursor, "rowId");
      final int _cursorIndexOfAuthTokenType = b_2.b(_cursor, "AuthTokenType");
      final int _cursorIndexOfAppName = b_2.b(_cursor, "AppName");
      final int _cursorIndexOfFcmToken = b_2.b(_cursor, "FcmToken");
      final int _cursorIndexOfAuthHeader = b_2.b(_cursor, "AuthHeader");
      final int _cursorIndexOfDeviceId = b_2.b(_cursor, "DeviceId");
      final int _cursorIndexOfSecondaryId = b_2.b(_cursor, "secondaryId");
      final List<RegistrationEntry> _result = new ArrayList<RegistrationEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RegistrationEntry _item;
        _item = new RegistrationEntry();
        final Integer _tmpRowId;
        // getInt would turn NULL into 0, so the isNull check keeps a missing rowId null.
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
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
      // The cursor and statement are released even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
