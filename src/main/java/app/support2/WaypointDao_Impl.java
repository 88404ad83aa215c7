/*
 * Room-style data access for the Waypoint table. Inserts go through one compiled INSERT OR REPLACE
 * statement that flattens each Waypoint and its nested Location into thirteen columns. Deletion
 * reuses a shared DELETE statement. Reading runs SELECT * and rebuilds each Location and Waypoint
 * from the cursor columns. Inserts and deletes run inside a database transaction; the read does
 * not open one.
 */
package app.support2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WaypointDao_Impl implements WaypointDao {
  private final RoomDatabase database;

  /**
   * Compiles its query once and calls bind for each entity passed to insert.
   */
  private final EntityInsertionAdapter<Waypoint> insertionAdapter;

  /**
   * A reusable statement; each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement deleteAdapter;

  public WaypointDao_Impl(RoomDatabase database_) {
    this.database = database_;
    this.insertionAdapter = new EntityInsertionAdapter<Waypoint>(database_) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a waypointId of 0 into NULL, so SQLite assigns a new row id. Any
        // nonzero id is inserted as given, and a duplicate replaces the existing row.
        return "INSERT OR REPLACE INTO `Waypoint` (`waypointId`,`tripId`,`motionState`,`mobileState`,`batteryState`,`batteryPercentage`,`timeStampMilli`,`receivedTimeMilli`,`provider`,`lat`,`lng`,`accuracy`,`speed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Waypoint value) {
        statement.bindLong(1, value.getWaypointId());
        if (value.getTripId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTripId());
        }
        statement.bindLong(3, value.getMotionState());
        statement.bindLong(4, value.getMobileState());
        statement.bindLong(5, value.getBatteryState());
        statement.bindDouble(6, value.getBatteryPercentage());
        final Location location = value.getLocation();
        // A missing location writes NULL to all seven location columns, 7 to 13. A present one
        // binds its values directly, and only the provider can be NULL.
        if (location != null) {
          statement.bindLong(7, location.getTimeStampMilli());
          statement.bindLong(8, location.getReceivedTimeMilli());
          if (location.getProvider() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, location.getProvider());
          }
          statement.bindDouble(10, location.getLat());
          statement.bindDouble(11, location.getLng());
          statement.bindDouble(12, location.getAccuracy());
          statement.bindDouble(13, location.getSpeed());
        } else {
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
        }
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database_) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM waypoint";
        return query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // This Room check runs before any blocking database work here.
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // This is reached only if the delete succeeds; otherwise endTransaction ends it without this
      // mark, and the delete is rolled back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public void insert(final Waypoint... waypoints) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All waypoints in the call share one transaction, so if any insert throws, none of the
      // batch is kept.
      insertionAdapter.insert(waypoints);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Waypoint> getAll() {
    final String _sql = "SELECT * FROM waypoint";
    // The query has no placeholders, so zero arguments are bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop, and the lookup throws if a
      // column is absent.
      final int _cursorIndexOfWaypointId = CursorUtil.getColumnIndexOrThrow(_cursor, "waypointId");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
      final int _cursorIndexOfMotionState = CursorUtil.getColumnIndexOrThrow(_cursor, "motionState");
      final int _cursorIndexOfMobileState = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileState");
      final int _cursorIndexOfBatteryState = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryState");
      final int _cursorIndexOfBatteryPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercentage");
      final int _cursorIndexOfTimeStampMilli = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampMilli");
      final int _cursorIndexOfReceivedTimeMilli = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedTimeMilli");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final List<Waypoint> _result = new ArrayList<Waypoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Waypoint _item;
        final int _tmpWaypointId;
        // The id is read as an int, so the stored row id comes back in that width.
        _tmpWaypointId = _cursor.getInt(_cursorIndexOfWaypointId);
        final String _tmpTripId;
        // Only tripId and provider are checked with isNull; the other columns are primitives.
        if (_cursor.isNull(_cursorIndexOfTripId)) {
          _tmpTripId = null;
        } else {
          _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        }
        final int _tmpMotionState;
        _tmpMotionState = _cursor.getInt(_cursorIndexOfMotionState);
        final int _tmpMobileState;
        _tmpMobileState = _cursor.getInt(_cursorIndexOfMobileState);
        final int _tmpBatteryState;
        _tmpBatteryState = _cursor.getInt(_cursorIndexOfBatteryState);
        final float _tmpBatteryPercentage;
        // Non-null primitives read NULL as 0, so a row stored without a location comes back with a
        // Location of zeros and a null provider, not a null location.
        _tmpBatteryPercentage = _cursor.getFloat(_cursorIndexOfBatteryPercentage);
        final long _tmpTimeStampMilli;
        _tmpTimeStampMilli = _cursor.getLong(_cursorIndexOfTimeStampMilli);
        final long _tmpReceivedTimeMilli;
        _tmpReceivedTimeMilli = _cursor.getLong(_cursorIndexOfReceivedTimeMilli);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        // Every row gets a Location, even one written without a location.
        final Location _tmpLocation = new Location(_tmpTimeStampMilli,_tmpReceivedTimeMilli,_tmpProvider,_tmpLat,_tmpLng,_tmpAccuracy,_tmpSpeed);
        _item = new Waypoint(_tmpWaypointId,_tmpTripId,_tmpLocation,_tmpMotionState,_tmpMobileState,_tmpBatteryState,_tmpBatteryPercentage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, on success or failure.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no columns need type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
