/*
 * Room database implementation for one table of pending events. Each row holds an auto-numbered
 * rowId and three nullable text columns. createOpenHelper wraps a delegate in a RoomOpenHelper and
 * passes it to the configured SQLite helper factory. The delegate creates, drops and validates the
 * table and forwards lifecycle events to the registered callbacks. On open, the delegate stores
 * the connection and starts the invalidation tracker from createInvalidationTracker, which watches
 * the same table.
 */
package com.galsavik.analytics.model;

import android.content.Context;

import androidx.room.InvalidationTracker;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;

import app.storage.PendingEventDao;
import storage.PendingEventDaoImpl;

public final class TransactionalEventDatabase_Impl extends TransactionalEventDatabase {
  /**
   * Volatile, so a DAO written inside the lock in transactionalEventDao is visible to threads that
   * read it without locking.
   */
  public volatile PendingEventDao eventDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 1. The first hash passed after it must equal the value
    // that createAllTables writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the rowId of a deleted row. No column is NOT
        // NULL, which matches the false not-null flags in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionalEventEntry` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT, `eventName` TEXT, `attributes` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)");
        // A fixed id with INSERT OR REPLACE keeps a single hash row, which is overwritten rather
        // than duplicated if the tables are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
            + " VALUES(42, 'e22851ce49532160feb1cb01fccf31d0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TransactionalEventEntry`");
        if (TransactionalEventDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = TransactionalEventDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // registered callbacks have no drop hook; only their presence is checked
            Objects.requireNonNull(TransactionalEventDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (TransactionalEventDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = TransactionalEventDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            // each registered callback is told that the database was created
            TransactionalEventDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker starts and before the callbacks run, so both
        // already see an open database.
        TransactionalEventDatabase_Impl.this.mDatabase = _db;
        TransactionalEventDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (TransactionalEventDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = TransactionalEventDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            TransactionalEventDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes a name, an affinity, a not-null flag, a primary-key position (1 for
        // rowId, 0 otherwise) and a default value.
        final HashMap<String, TableInfo.Column> _columnsTransactionalEventEntry = new HashMap<String, TableInfo.Column>(4);
        _columnsTransactionalEventEntry.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, 1));
        _columnsTransactionalEventEntry.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, 1));
        _columnsTransactionalEventEntry.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
        _columnsTransactionalEventEntry.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionalEventEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactionalEventEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransactionalEventEntry = new TableInfo("TransactionalEventEntry", _columnsTransactionalEventEntry, _foreignKeysTransactionalEventEntry, _indicesTransactionalEventEntry);
        // Any difference from the live table fails validation. The message then shows the expected
        // and found descriptions side by side.
        final TableInfo _existingTransactionalEventEntry = TableInfo.read(_db, "TransactionalEventEntry");
        if (!_infoTransactionalEventEntry.equals(_existingTransactionalEventEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "TransactionalEventEntry(com.galsavik.analytics.model.TransactionalEventEntry).\n"
                  + " Expected:\n" + _infoTransactionalEventEntry + "\n"
                  + " Found:\n" + _existingTransactionalEventEntry);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e22851ce49532160feb1cb01fccf31d0", "0851f6d37fd3cf534de412c9d322d027");
    final Context _context = config.context;
    final String _name = config.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // A null name gives an in-memory database. The false flags keep the file out of the no-backup
    // directory and disallow data loss on recovery.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, because the delete and
    // the VACUUM below block on disk work.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TransactionalEventEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block always ends the transaction and then forces a full WAL checkpoint, so
      // the deletions reach the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }


  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only TransactionalEventEntry changes reach
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TransactionalEventEntry");
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public PendingEventDao transactionalEventDao() {
    // Double-checked creation: the unlocked read is the fast path, and the second check under the
    // lock stops two threads from each building a DAO.
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new PendingEventDaoImpl(this);
        }
        return eventDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The empty list means the DAO needs no type converters.
    _typeConvertersMap.put(PendingEventDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
