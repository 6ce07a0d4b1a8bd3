package com.galsavik.notificationcenter.db;

import android.content.Context;

import androidx.room.InvalidationTracker;

import app.actions.j_2;
import app.actions.s_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import k1.e_2;

import push.MessageDao;
import push.MessageDaoImpl;

public final class MessageDatabase_Impl extends MessageDatabase {
  public volatile MessageDaoImpl messageDao;

  @Override
  public final m1.c_2 d(j_2 config) {
    // Schema version 3. The hash stored in room_master_table below must equal the first hash
    // passed here. Change both whenever the DDL changes.
    final s_2 _openHelper = new s_2(config, new s_2.a_2(3) {
      @Override
      public void a(m1.a_2 _db) {
        // id is a non-null TEXT primary key, so inserting an existing id conflicts.
        // is_notification_build becomes 0 when a row omits it.
        _db.p("CREATE TABLE IF NOT EXISTS `MessageEntry` (`id` TEXT NOT NULL, `payload` TEXT, `sourceId` TEXT, `type` TEXT, `is_read` INTEGER NOT NULL, `created_ts` INTEGER NOT NULL, `updated_ts` INTEGER NOT NULL, `TopicName` TEXT, `SrcType` TEXT, `is_notification_build` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)");
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash)"
            + " VALUES(42, 'be1dd2f04bf5b5858de0b275309b709b')");
      }

      @Override
      public void b(m1.a_2 _db) {
        // Removes all messages, and nothing is copied out first.
        _db.p("DROP TABLE IF EXISTS `MessageEntry`");
        if (MessageDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.f.size(); _i < _size; _i++) {
            // registered callbacks have no drop hook; only their presence is checked
            Objects.requireNonNull(MessageDatabase_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void c(m1.a_2 _db) {
        if (MessageDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.f.size(); _i < _size; _i++) {
            // registered callbacks have no create hook; only their presence is checked
            Objects.requireNonNull(MessageDatabase_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void d(m1.a_2 _db) {
        // The database is stored before k and the callbacks run, so they can reach it through the
        // field.
        MessageDatabase_Impl.this.a = _db;
        MessageDatabase_Impl.this.k(_db);
        if (MessageDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = MessageDatabase_Impl.this.f.size(); _i < _size; _i++) {
            MessageDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void f(m1.a_2 _db) {
        k1.c_2.a(_db);
      }

      @Override
      public void e(m1.a_2 _db) {
      }

      @Override
      public s_2.b_2 g(m1.a_2 _db) {
        // Must mirror the DDL. id, is_read, created_ts, updated_ts and is_notification_build are
        // not-null. is_notification_build expects default "0", so dropping DEFAULT 0 from the
        // CREATE TABLE fails this check with Expected/Found text.
        final HashMap<String, e_2.a_2> _columnsMessageEntry = new HashMap<String, e_2.a_2>(10);
        _columnsMessageEntry.put("id", new e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMessageEntry.put("payload", new e_2.a_2("payload", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("sourceId", new e_2.a_2("sourceId", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("type", new e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("is_read", new e_2.a_2("is_read", "INTEGER", true, 0, null, 1));
        _columnsMessageEntry.put("created_ts", new e_2.a_2("created_ts", "INTEGER", true, 0, null, 1));
        _columnsMessageEntry.put("updated_ts", new e_2.a_2("updated_ts", "INTEGER", true, 0, null, 1));
        _columnsMessageEntry.put("TopicName", new e_2.a_2("TopicName", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("SrcType", new e_2.a_2("SrcType", "TEXT", false, 0, null, 1));
        _columnsMessageEntry.put("is_notification_build", new e_2.a_2("is_notification_build", "INTEGER", true, 0, "0", 1));
        final HashSet<e_2.b_2> _foreignKeysMessageEntry = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesMessageEntry = new HashSet<e_2.d_2>(0);
        final e_2 _infoMessageEntry = new e_2("MessageEntry", _columnsMessageEntry, _foreignKeysMessageEntry, _indicesMessageEntry);
        final e_2 _existingMessageEntry = e_2.a(_db, "MessageEntry");
        if (!_infoMessageEntry.equals(_existingMessageEntry)) {
          return new s_2.b_2(false, "MessageEntry(com.galsavik.notificationcenter.db.MessageEntry).\n"
                  + " Expected:\n" + _infoMessageEntry + "\n"
                  + " Found:\n" + _existingMessageEntry);
        }
        return new s_2.b_2(true, null);
      }
    }, "be1dd2f04bf5b5858de0b275309b709b", "4aef45b2f0b58ec8aa7ed9a32c4dd0bd");
    final Context _context = config.b;
    final String _name = config.c;
    // A null context is rejected before the helper is built. The name is used as given.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final m1.c_2.b_2 _sqliteConfig = new m1.c_2.b_2(_context, _name, _openHelper, false);
    final m1.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public final InvalidationTracker c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views. Only MessageEntry is observed, and the name must match the DDL.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MessageEntry");
  }

  @Override
  public final List<j1.b_2> e(Map<Class<? extends j1.a_2>, j1.a_2> autoMigrationSpecs) {
    // Returns an empty list whatever spec map is passed.
    return Arrays.asList();
  }

  @Override
  public final Set<Class<? extends j1.a_2>> f() {
    return new HashSet<Class<? extends j1.a_2>>();
  }

  @Override
  public final MessageDao getMessageDao() {
    // Double-checked locking on the volatile field yields a single MessageDaoImpl, even under
    // concurrent first calls.
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> g() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }
}
