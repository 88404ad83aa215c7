/*
 * Room database implementation with a single Waypoint table at schema version 2. getDriveEventDao
 * lazily creates one shared WaypointDao_Impl. clearAllTables deletes all waypoints and then
 * compacts the file. createOpenHelper supplies the callbacks Room runs on create, open,
 * destructive migration and schema validation. The invalidation tracker observes only Waypoint,
 * and no auto-migrations, shadow tables or views are declared.
 */
package com.cyronia.mileiq.torrorio.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.support2.WaypointDao;
import app.support2.WaypointDao_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class TorroRioDatabase_Impl extends TorroRioDatabase {
  /**
   * Volatile, so a DAO assigned inside the synchronized block is fully visible to threads that
   * read it on the unlocked fast path.
   */
  private volatile WaypointDao _waypointDao;

  /**
   * Uses double-checked locking. After the first call it returns without locking. The second null
   * check inside the lock ensures that two threads racing past the first check still create only
   * one DAO.
   */
  @Override
  public WaypointDao getDriveEventDao() {
    if (_waypointDao != null) {
      return _waypointDao;
    } else {
      synchronized(this) {
        if(_waypointDao == null) {
          _waypointDao = new WaypointDao_Impl(this);
        }
        return _waypointDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a Room transaction, so it is only committed if
      // setTransactionSuccessful is reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Waypoint`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file.
      // VACUUM can then shrink it. VACUUM is not allowed inside a transaction, so it is skipped
      // when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so change notifications are tracked for the Waypoint table alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Waypoint");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2. The two hash strings passed after the delegate are what RoomOpenHelper
    // compares against the hash stored in room_master_table to detect schema changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Waypoint` (`waypointId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tripId` TEXT NOT NULL, `motionState` INTEGER NOT NULL, `mobileState` INTEGER NOT NULL, `batteryState` INTEGER NOT NULL, `batteryPercentage` REAL NOT NULL, `timeStampMilli` INTEGER NOT NULL, `receivedTimeMilli` INTEGER NOT NULL, `provider` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `accuracy` REAL NOT NULL, `speed` REAL NOT NULL)");
        // Row 42 of room_master_table stores the identity hash, which is checked each time the
        // database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c2ba97a25962889f850d5c22326bfaa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // A destructive migration drops the table and then tells each registered callback so it
        // can react.
        _db.execSQL("DROP TABLE IF EXISTS `Waypoint`");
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
        // The database and invalidation tracker are set up before user callbacks run, so those
        // callbacks see a ready database.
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
        // Removes any FTS sync triggers before migrations alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected Waypoint schema: 13 columns, all NOT NULL, with waypointId at
        // primary-key position 1 and every other column at 0. There are no foreign keys or
        // indices. This is compared with what TableInfo.read finds on disk. Any difference returns
        // an invalid result whose message shows both the expected and the found schema.
        final HashMap<String, TableInfo.Column> _columnsWaypoint = new HashMap<String, TableInfo.Column>(13);
        _columnsWaypoint.put("waypointId", new TableInfo.Column("waypointId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("tripId", new TableInfo.Column("tripId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("motionState", new TableInfo.Column("motionState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("mobileState", new TableInfo.Column("mobileState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("batteryState", new TableInfo.Column("batteryState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("batteryPercentage", new TableInfo.Column("batteryPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("timeStampMilli", new TableInfo.Column("timeStampMilli", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("receivedTimeMilli", new TableInfo.Column("receivedTimeMilli", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaypoint.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaypoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaypoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaypoint = new TableInfo("Waypoint", _columnsWaypoint, _foreignKeysWaypoint, _indicesWaypoint);
        final TableInfo _existingWaypoint = TableInfo.read(_db, "Waypoint");
        if (! _infoWaypoint.equals(_existingWaypoint)) {
          return new RoomOpenHelper.ValidationResult(false, "Waypoint(com.cyronia.mileiq.torrorio.db.sensordata.Waypoint).\n"
                  + " Expected:\n" + _infoWaypoint + "\n"
                  + " Found:\n" + _existingWaypoint);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c2ba97a25962889f850d5c22326bfaa", "56ad2012c2b51a97f6dd337d906c96f9");
    // The platform helper is created from the configured factory with this callback, so table
    // creation, migration and validation all pass through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which type converters WaypointDao_Impl needs, keyed by the DAO interface.
    _typeConvertersMap.put(WaypointDao.class, WaypointDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the returned set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so the returned list is empty.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }
}
