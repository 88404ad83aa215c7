/*
 * Implements the Room database that holds one table, RequestRecord, keyed by a text requestId with
 * a text requestJson payload. createOpenHelper builds a RoomOpenHelper whose delegate creates,
 * drops, validates and opens the schema at version 1, then hands it to the configured SQLite open
 * helper factory. Opening stores the database and starts the invalidation tracker, which watches
 * only RequestRecord. getRequestDao lazily creates one RequestRecordDaoImpl shared by all callers,
 * and clearAllTables empties the table inside a transaction.
 */
package com.cyronia.mileiq.service.v2.network;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.requestrecord.RequestDao;
import app.requestrecord.RequestRecordDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class RequestDatabase_Impl extends RequestDatabase {
  /**
   * Volatile so the unsynchronized first read in getRequestDao sees a fully constructed DAO once
   * another thread has published it.
   */
  private volatile RequestDao _requestDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version; the two hash strings passed after the
    // delegate are what RoomOpenHelper compares with the hash stored on disk to detect a schema
    // change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestRecord` (`requestId` TEXT NOT NULL, `requestJson` TEXT NOT NULL, PRIMARY KEY(`requestId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the master table so a later open can compare it with the
        // expected one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3229703ac10b29c73cc9821741b3fa02')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RequestRecord`");
        // mCallbacks is null when no database callbacks were registered, so each notification loop
        // is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialized before the registered callbacks run,
        // so callbacks that query already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected table shape: both columns TEXT NOT NULL, requestId at primary key
        // position 1 and requestJson at 0, meaning not part of the key, with no foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsRequestRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsRequestRecord.put("requestId", new TableInfo.Column("requestId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestRecord.put("requestJson", new TableInfo.Column("requestJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestRecord = new TableInfo("RequestRecord", _columnsRequestRecord, _foreignKeysRequestRecord, _indicesRequestRecord);
        final TableInfo _existingRequestRecord = TableInfo.read(_db, "RequestRecord");
        // Any difference from the table read from disk yields an invalid result carrying both
        // descriptions, which makes the open fail.
        if (! _infoRequestRecord.equals(_existingRequestRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "RequestRecord(com.cyronia.mileiq.service.v2.network.RequestRecord).\n"
                  + " Expected:\n" + _infoRequestRecord + "\n"
                  + " Found:\n" + _existingRequestRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3229703ac10b29c73cc9821741b3fa02", "041eb8b546bc54aa819af344084102d6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Guards against running this blocking delete on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RequestRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, flushing the write-ahead log before VACUUM
      // reclaims space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so RequestRecord is the only table whose changes are
    // reported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RequestRecord");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RequestDao.class, RequestRecordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public RequestDao getRequestDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock keeps racing threads from creating two instances.
    if (_requestDao != null) {
      return _requestDao;
    } else {
      synchronized(this) {
        if(_requestDao == null) {
          _requestDao = new RequestRecordDaoImpl(this);
        }
        return _requestDao;
      }
    }
  }
}
