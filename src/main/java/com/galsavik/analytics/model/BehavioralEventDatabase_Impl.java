/*
 * Backs BehavioralEventDatabase with a single BehavioralEventEntry table at schema version 1. The
 * anonymous Delegate gives RoomOpenHelper the DDL, the schema check and the create and open hooks,
 * and the configured factory builds the SQLite helper around it. Every open records the connection
 * and starts invalidation tracking before builder callbacks fire. clearAllTables wipes the rows
 * transactionally and compacts the file, and behavioralEventDao() hands out one lazily built
 * CustomEventDao.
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

import app.storage.CustomEventDao;
import app.storage.CustomEventDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

/**
 * Room.databaseBuilder locates this class by the _Impl suffix next to BehavioralEventDatabase and
 * instantiates it.
 */
public final class BehavioralEventDatabase_Impl extends BehavioralEventDatabase {
    public volatile CustomEventDao _behavioralEventDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 is what RoomOpenHelper writes to and compares against the file's user version.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(final SupportSQLiteDatabase _db) {
                // Same column layout as AppEventEntry, but in its own table name so the two
                // validators never match each other's table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BehavioralEventEntry` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT, `eventName` TEXT, `attributes` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd924b6c3bd610f9dd61873a16d4d4b59')");
            }

            @Override
            public final void dropAllTables(final SupportSQLiteDatabase _db) {
                // Only the entity table goes; room_master_table survives and its row is
                // overwritten when createAllTables runs again.
                _db.execSQL("DROP TABLE IF EXISTS `BehavioralEventEntry`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Each registered callback must be non-null
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // Fires once after the tables are first created, passing the connection to each
            // builder callback in order.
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
                mDatabase = _db;
                // Tracking must be set up on the opened connection so writes to
                // BehavioralEventEntry reach observers.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing is prepared before a migration runs.
            @Override
            public final void onPreMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public final void onPostMigrate(final SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Rebuilds the expected shape of BehavioralEventEntry in memory and checks it against
            // the live table, returning failure with both descriptions if they differ.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsBehavioralEventEntry = new HashMap<String, TableInfo.Column>(4);
                _columnsBehavioralEventEntry.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBehavioralEventEntry.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBehavioralEventEntry.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBehavioralEventEntry.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBehavioralEventEntry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBehavioralEventEntry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBehavioralEventEntry = new TableInfo("BehavioralEventEntry", _columnsBehavioralEventEntry, _foreignKeysBehavioralEventEntry, _indicesBehavioralEventEntry);
                // TableInfo.read queries SQLite for the table's actual columns, foreign keys and
                // indices.
                final TableInfo _existingBehavioralEventEntry = TableInfo.read(_db, "BehavioralEventEntry");
                // TableInfo equality compares name, columns, foreign keys and indices, so any
                // extra, missing or retyped column fails here.
                if (!_infoBehavioralEventEntry.equals(_existingBehavioralEventEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "BehavioralEventEntry(com.galsavik.analytics.model.BehavioralEventEntry).\n"
                            + " Expected:\n" + _infoBehavioralEventEntry + "\n"
                            + " Found:\n" + _existingBehavioralEventEntry);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d924b6c3bd610f9dd61873a16d4d4b59", "489faf0dddfeb5160cac97d4b2b72b8c");
        final Context _context = config.context;
        final String _name = config.name;
        // A configuration without a context fails here, before the factory is asked to build a
        // helper.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
  /**
   * Empties BehavioralEventEntry without dropping it, then reclaims file space.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed on the builder.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside the database's transaction so it commits or rolls back as one unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BehavioralEventEntry`");
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction always ends; without setTransactionSuccessful it rolls back.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }


    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BehavioralEventEntry");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // An empty list records that CustomEventDao needs no type converters from the builder.
        _typeConvertersMap.put(CustomEventDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations exist for this schema.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public CustomEventDao behavioralEventDao() {
        // Lazy, thread-safe creation: the volatile read avoids locking once built, and the recheck
        // inside the lock keeps a second instance from being made.
        if (_behavioralEventDao != null) {
            return _behavioralEventDao;
        } else {
            synchronized(this) {
                if(_behavioralEventDao == null) {
                    _behavioralEventDao = new CustomEventDaoImpl(this);
                }
                return _behavioralEventDao;
            }
        }
    }
}
