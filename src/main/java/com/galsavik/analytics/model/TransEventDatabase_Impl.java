/*
 * Backs TransEventDatabase with three tables, TransEventEntry, Registration and Apis, at schema
 * version 6. RoomOpenHelper calls the anonymous Delegate to create, drop and validate them and to
 * run open callbacks, and the builder's factory wraps it in the SQLite helper. Validation checks
 * the tables in a fixed order and reports only the first mismatch. clearAllTables empties all
 * three in one transaction before compacting the file, and each DAO getter lazily builds its own
 * DAO under the same lock.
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

import app.storage.ApiDao;
import app.storage.ApiDaoImpl;
import app.storage.RegistrationDao;
import app.storage.RegistrationDaoImpl;
import app.storage.TransEventDao;
import app.storage.TransEventDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

/**
 * Room.databaseBuilder finds this subclass by its _Impl suffix; it owns the schema for all three
 * tables.
 */
public final class TransEventDatabase_Impl extends TransEventDatabase {
    /**
     * Each DAO field is volatile so the getters' unlocked fast path sees a fully constructed
     * object.
     */
    public volatile ApiDao _transEventDao;

    public volatile RegistrationDao _registrationDao;

    public volatile TransEventDao _apiDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 6 is compared with the file's stored version; no migrations are supplied and
        // getInstance enables destructive fallback, so a mismatch drops and recreates all three
        // tables, losing their rows.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
            @Override
            public final void createAllTables(final SupportSQLiteDatabase _db) {
                // AUTOINCREMENT means keys of deleted events are never handed out again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TransEventEntry` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT, `eventId` TEXT, `eventName` TEXT, `eventType` TEXT, `attributes` TEXT)");
                // The key is declared as a table constraint without AUTOINCREMENT; as an INTEGER
                // primary key it still aliases SQLite's rowid, but keys freed by deletes may be
                // reused.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Registration` (`rowId` INTEGER, `AuthTokenType` TEXT, `AppName` TEXT, `FcmToken` TEXT, `AuthHeader` TEXT, `DeviceId` TEXT, `secondaryId` TEXT, PRIMARY KEY(`rowId`))");
                // Same key rule as Registration, with seven nullable TEXT columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Apis` (`rowId` INTEGER, `fcmRegistration` TEXT, `analytics` TEXT, `secondaryId` TEXT, `createTag` TEXT, `topicSubscription` TEXT, `topicUnsubscription` TEXT, `appToken` TEXT, PRIMARY KEY(`rowId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one identity row; its hash is compared with the one
                // passed to RoomOpenHelper on later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b1dac0e9082db6d5810fa1be5fda7f22')");
            }

            @Override
            public final void dropAllTables(final SupportSQLiteDatabase _db) {
                // All three entity tables are dropped; the identity table is rewritten by the next
                // createAllTables.
                _db.execSQL("DROP TABLE IF EXISTS `TransEventEntry`");
                _db.execSQL("DROP TABLE IF EXISTS `Registration`");
                _db.execSQL("DROP TABLE IF EXISTS `Apis`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Each registered callback must be non-null
                        Objects.requireNonNull(mCallbacks.get(_i));
                    }
                }
            }

            // Runs only when the file is first created, after createAllTables.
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
                // The connection is stored before tracker setup and callbacks so both see an open
                // database.
                mDatabase = _db;
                // Prepares change tracking for the three tables on this connection.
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
                // Clears any FTS sync triggers after a migration; none of these tables use FTS.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Checks TransEventEntry, then Registration, then Apis against their expected shape
            // and returns at the first mismatch, so a later broken table is reported only after
            // earlier ones match.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTransEventEntry = new HashMap<String, TableInfo.Column>(5);
                // Position 1 marks rowId as the only key column; 0 marks every other column as
                // outside the key.
                _columnsTransEventEntry.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransEventEntry.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransEventEntry.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransEventEntry.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTransEventEntry.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransEventEntry = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransEventEntry = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTransEventEntry = new TableInfo("TransEventEntry", _columnsTransEventEntry, _foreignKeysTransEventEntry, _indicesTransEventEntry);
                final TableInfo _existingTransEventEntry = TableInfo.read(_db, "TransEventEntry");
                // On a mismatch RoomOpenHelper refuses the open and reports both the expected and
                // found table descriptions.
                if (!_infoTransEventEntry.equals(_existingTransEventEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "TransEventEntry(com.galsavik.analytics.model.TransEventEntry).\n"
                            + " Expected:\n" + _infoTransEventEntry + "\n"
                            + " Found:\n" + _existingTransEventEntry);
                }
                final HashMap<String, TableInfo.Column> _columnsRegistration = new HashMap<String, TableInfo.Column>(7);
                // Declared not-null false because the column is INTEGER without NOT NULL in the
                // DDL above.
                _columnsRegistration.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegistration.put("AuthTokenType", new TableInfo.Column("AuthTokenType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegistration.put("AppName", new TableInfo.Column("AppName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegistration.put("FcmToken", new TableInfo.Column("FcmToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegistration.put("AuthHeader", new TableInfo.Column("AuthHeader", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegistration.put("DeviceId", new TableInfo.Column("DeviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRegistration.put("secondaryId", new TableInfo.Column("secondaryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRegistration = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRegistration = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRegistration = new TableInfo("Registration", _columnsRegistration, _foreignKeysRegistration, _indicesRegistration);
                final TableInfo _existingRegistration = TableInfo.read(_db, "Registration");
                // Any added, removed or retyped Registration column fails validation here.
                if (!_infoRegistration.equals(_existingRegistration)) {
                    return new RoomOpenHelper.ValidationResult(false, "Registration(com.galsavik.analytics.model.Registration).\n"
                            + " Expected:\n" + _infoRegistration + "\n"
                            + " Found:\n" + _existingRegistration);
                }
                // Capacity 8 matches the eight Apis columns.
                final HashMap<String, TableInfo.Column> _columnsApis = new HashMap<String, TableInfo.Column>(8);
                _columnsApis.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("fcmRegistration", new TableInfo.Column("fcmRegistration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("analytics", new TableInfo.Column("analytics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("secondaryId", new TableInfo.Column("secondaryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("createTag", new TableInfo.Column("createTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("topicSubscription", new TableInfo.Column("topicSubscription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("topicUnsubscription", new TableInfo.Column("topicUnsubscription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsApis.put("appToken", new TableInfo.Column("appToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApis = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApis = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApis = new TableInfo("Apis", _columnsApis, _foreignKeysApis, _indicesApis);
                final TableInfo _existingApis = TableInfo.read(_db, "Apis");
                if (!_infoApis.equals(_existingApis)) {
                    return new RoomOpenHelper.ValidationResult(false, "Apis(com.galsavik.analytics.model.Apis).\n"
                            + " Expected:\n" + _infoApis + "\n"
                            + " Found:\n" + _existingApis);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b1dac0e9082db6d5810fa1be5fda7f22", "4c07e78731e8ed707ebb1c831fd03082");
        final Context _context = config.context;
        final String _name = config.name;
        // Checked before the factory call so a missing context fails without building any helper.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openHelper, false, false);
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
  /**
   * Deletes all rows from the three tables but keeps their schema, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, as getInstance
    // does.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TransEventEntry`");
      _db.execSQL("DELETE FROM `Registration`");
      _db.execSQL("DELETE FROM `Apis`");
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction; a failed delete leaves it unmarked and it rolls back.
      super.endTransaction();
      // The full checkpoint flushes the write-ahead log into the main file so VACUUM can release
      // space; the cursor is closed right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped if a caller's transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }


    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views are involved, so both maps stay empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers may subscribe to any of these three table names.
        return new InvalidationTracker(
                this, _shadowTablesMap, _viewTables, "TransEventEntry", "Registration", "Apis");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO maps to an empty list because none needs a builder-supplied type converter.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(TransEventDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RegistrationDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ApiDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Empty: the only upgrade path is the destructive fallback.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public ApiDao transEventDao() {
        // Double-checked creation: skips the lock once built, and the recheck inside the lock
        // stops two racing threads from making two DAOs.
        if (_transEventDao != null) {
            return _transEventDao;
        } else {
            synchronized(this) {
                if(_transEventDao == null) {
                    _transEventDao = new ApiDaoImpl(this);
                }
                return _transEventDao;
            }
        }
    }

    @Override
    public RegistrationDao registrationDao() {
        // Same pattern, locking on the same monitor as the other getters.
        if (_registrationDao != null) {
            return _registrationDao;
        } else {
            synchronized(this) {
                if(_registrationDao == null) {
                    _registrationDao = new RegistrationDaoImpl(this);
                }
                return _registrationDao;
            }
        }
    }

    @Override
    public TransEventDao apiDao() {
        // Same lazy pattern; the DAO is bound to this database instance.
        if (_apiDao != null) {
            return _apiDao;
        } else {
            synchronized(this) {
                if(_apiDao == null) {
                    _apiDao = new TransEventDaoImpl(this);
                }
                return _apiDao;
            }
        }
    }
}
