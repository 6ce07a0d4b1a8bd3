/*
 * Backs AppEventDatabase with one AppEventEntry table at schema version 1. RoomOpenHelper drives
 * the anonymous Delegate below to create, validate and open the schema, and the builder's
 * open-helper factory wraps it in the real SQLite helper. On each open the connection is recorded
 * and change tracking starts before builder callbacks run. clearAllTables empties the table inside
 * a transaction and then compacts the file, while the DAO is built lazily once and shared.
 */
package com.galsavik.analytics.model;

import android.content.Context;

import androidx.room.InvalidationTracker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage.AppEventDao;
import app.storage.AppEventDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

public final class AppEventDatabase_Impl extends AppEventDatabase {
    /**
     * Volatile so that a DAO published inside the lock in appEventDao() is seen fully constructed
     * by threads that read it without locking.
     */
    public volatile AppEventDao _appEventDao;

    /**
     * Wraps the schema delegate in a RoomOpenHelper, then asks the open-helper factory taken from
     * the builder configuration to build the actual SQLite helper around it.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) declares schema version 1; RoomOpenHelper compares it with the on-disk
        // version to choose create, migrate, or the destructive fallback set in getInstance.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(final SupportSQLiteDatabase _db) {
                // AUTOINCREMENT stops SQLite from reusing the key of a deleted row; the three TEXT
                // columns accept NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AppEventEntry` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT, `eventName` TEXT, `attributes` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE leaves exactly one identity row, whose hash RoomOpenHelper
                // checks on later opens against the one passed in below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed4a42beb98efcb7d10aa328166ccd4a')");
            }

            @Override
            public final void dropAllTables(final SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AppEventEntry`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Each registered callback must be non-null
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public final void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Each registered callback must be non-null
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(final SupportSQLiteDatabase _db) {
                // Recorded first so the database object holds the live connection before tracker
                // setup and callbacks use it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public final void onPostMigrate(final SupportSQLiteDatabase _db) {
                // Drops full-text-search sync triggers after a migration; this schema defines no
                // FTS tables, so normally none exist.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo for AppEventEntry and compares it with what SQLite
            // reports; on a mismatch RoomOpenHelper refuses the open using the Expected/Found
            // text.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsAppEventEntry = new HashMap<String, TableInfo.Column>(4);
                // Arguments are name, type, not-null flag, primary-key position (1 for the sole
                // key column, 0 otherwise), default value and origin.
                _columnsAppEventEntry.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppEventEntry.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppEventEntry.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppEventEntry.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAppEventEntry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAppEventEntry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAppEventEntry = new TableInfo("AppEventEntry", _columnsAppEventEntry, _foreignKeysAppEventEntry, _indicesAppEventEntry);
                final TableInfo _existingAppEventEntry = TableInfo.read(_db, "AppEventEntry");
                if (!_infoAppEventEntry.equals(_existingAppEventEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppEventEntry(com.galsavik.analytics.model.AppEventEntry).\n"
                            + " Expected:\n" + _infoAppEventEntry + "\n"
                            + " Found:\n" + _existingAppEventEntry);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ed4a42beb98efcb7d10aa328166ccd4a", "869d7be0308a6cc8373313f8752f28ab");
        final Context _context = config.context;
        final String _name = config.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
        // The RoomOpenHelper passed in the configuration receives the create, upgrade and open
        // events from the helper this factory returns.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
  /**
   * Deletes every row but keeps the table and schema, unlike dropAllTables.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppEventEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file so the VACUUM below can
      // shrink it; the cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when this call is nested in a
      // caller's transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }


    /**
     * AppEventEntry is the only table observers can watch; no FTS shadow tables or views are
     * mapped.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppEventEntry");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AppEventDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Double-checked creation: the unlocked read serves the usual case, and the second check under
     * the lock keeps two racing threads from building two DAOs.
     */
    @Override
    public AppEventDao appEventDao() {
        if (_appEventDao != null) {
            return _appEventDao;
        } else {
            synchronized(this) {
                if(_appEventDao == null) {
                    _appEventDao = new AppEventDaoImpl(this);
                }
                return _appEventDao;
            }
        }
    }
}
