package app.storage;

import android.database.Cursor;

import app.actions.n_2;
import app.actions.r_2;
import app.actions.t_2;
import app.actions.u_2;
import k1.b_2;
import k1.c_2;
import m1.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps ApiEntry to the Apis table. Each write calls b(), a() and i() before its try block, and j()
 * in its finally block.
 */
public final class ApiDaoImpl implements ApiDao {
  public final r_2 __db;

  public final n_2<ApiEntry> __insertionAdapterOfApiEntry;

  public final u_2 __preparedStmtOfDeleteAll;

  public ApiDaoImpl(r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfApiEntry = new n_2<ApiEntry>(__db) {
      @Override
      public String c() {
        // With INSERT OR REPLACE, a row that clashes on a unique or primary key is removed before
        // the new one is written. Repeated inserts with rowId 1 therefore leave one row for getApi
        // to read.
        return "INSERT OR REPLACE INTO `Apis` (`rowId`,`fcmRegistration`,`analytics`,`secondaryId`,`createTag`,`topicSubscription`,`topicUnsubscription`,`appToken`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Bind positions 1 to 8 must follow the column order listed in c(). If either side is
      // reordered, values land in the wrong columns without any error.
      @Override
      public void e(f_2 stmt, ApiEntry value) {
        if (value.rowId == null) {
          stmt.h0(1);
        } else {
          stmt.I(1, value.rowId);
        }
        if (value.fcmRegistration == null) {
          stmt.h0(2);
        } else {
          stmt.q(2, value.fcmRegistration);
        }
        if (value.analytics == null) {
          stmt.h0(3);
        } else {
          stmt.q(3, value.analytics);
        }
        if (value.secondaryId == null) {
          stmt.h0(4);
        } else {
          stmt.q(4, value.secondaryId);
        }
        if (value.createTag == null) {
          stmt.h0(5);
        } else {
          stmt.q(5, value.createTag);
        }
        if (value.topicSubscription == null) {
          stmt.h0(6);
        } else {
          stmt.q(6, value.topicSubscription);
        }
        if (value.topicUnsubscription == null) {
          stmt.h0(7);
        } else {
          stmt.q(7, value.topicUnsubscription);
        }
        if (value.appToken == null) {
          stmt.h0(8);
        } else {
          stmt.q(8, value.appToken);
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteAll = new u_2(__db) {
      @Override
      public String c() {
        final String _query = "delete from Apis";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ApiEntry apiEntry) {
    // A throw in b(), a() or i() happens before the try block, so j() does not run. Once i()
    // returns, j() always runs through finally.
    __db.b();
    __db.a();
    __db.i();
    try {
      __insertionAdapterOfApiEntry.f(apiEntry);
      // n() is reached only when f() returns without throwing.
      __db.n();
    } finally {
      __db.j();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // The statement is taken before i() and handed back with d() in finally, after j(), whether or
    // not v() throws.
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
  public ApiEntry getApi() {
    // Only rowId 1 is read, so a row stored under any other rowId is never returned here.
    final String _sql = "SELECT * FROM Apis where rowId = 1";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfRowId = b_2.b(_cursor, "rowId");
      final int _cursorIndexOfFcmRegistration = b_2.b(_cursor, "fcmRegistration");
      final int _cursorIndexOfAnalytics = b_2.b(_cursor, "analytics");
      final int _cursorIndexOfSecondaryId = b_2.b(_cursor, "secondaryId");
      final int _cursorIndexOfCreateTag = b_2.b(_cursor, "createTag");
      final int _cursorIndexOfTopicSubscription = b_2.b(_cursor, "topicSubscription");
      final int _cursorIndexOfTopicUnsubscription = b_2.b(_cursor, "topicUnsubscription");
      final int _cursorIndexOfAppToken = b_2.b(_cursor, "appToken");
      final ApiEntry _result;
      // An empty result leaves _result null, and callers receive null rather than an empty entry.
      if(_cursor.moveToFirst()) {
        _result = new ApiEntry();
        final Integer _tmpRowId;
        // Cursor.getInt returns 0 for NULL. Checking isNull first keeps a missing rowId null
        // instead of 0.
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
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
      // The cursor is closed and the statement released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
