/*
 * Implements Room data access for RequestRecord rows, each holding a request id and its JSON text.
 * insert and delete run as suspend calls through CoroutinesRoom, inside explicit transactions.
 * getRequest looks up one row by id with a cancellable query. Insert uses OR REPLACE, so on a key
 * conflict the newest JSON wins.
 */
package app.requestrecord;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RequestRecordDaoImpl implements RequestDao {
  /**
   * The one database that both adapters and all three operations work against.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<RequestRecord> insertionAdapterOfRequestRecord;

  private final EntityDeletionOrUpdateAdapter<RequestRecord> deletionAdapterOfRequestRecord;

  public RequestRecordDaoImpl(RoomDatabase room) {
    this.db = room;
    // Binds requestId to the first placeholder and requestJson to the second, binding SQL NULL for
    // a null field instead of calling bindString.
    this.insertionAdapterOfRequestRecord = new EntityInsertionAdapter<RequestRecord>(room) {
      @Override
      public void bind(SupportSQLiteStatement stmt, RequestRecord value) {
        if (value.getRequestId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequestId());
        }
        if (value.getRequestJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestJson());
        }
      }

      @Override
      public String createQuery() {
        // On a key conflict, OR REPLACE removes the existing row and writes the new one instead of
        // failing.
        return "INSERT OR REPLACE INTO `RequestRecord` (`requestId`,`requestJson`) VALUES (?,?)";
      }
    };
    // Deletion matches on requestId alone; the JSON of the passed record plays no part.
    this.deletionAdapterOfRequestRecord = new EntityDeletionOrUpdateAdapter<RequestRecord>(room) {
      @Override
      public void bind(SupportSQLiteStatement stmt, RequestRecord value) {
        if (value.getRequestId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRequestId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `RequestRecord` WHERE `requestId` = ?";
      }
    };
  }

  /**
   * No type converters are needed because both columns hold plain strings.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object delete(final RequestRecord request, Continuation<? super Unit> $completion) {
    // Passing true marks the work as transactional, so CoroutinesRoom runs it on Room's
    // transaction dispatcher.
    return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        RequestRecordDaoImpl.this.db.beginTransaction();
        try {
          RequestRecordDaoImpl.this.deletionAdapterOfRequestRecord.handle(request);
          // Marking success before endTransaction is what commits the delete; if handle throws,
          // this is skipped and the transaction rolls back.
          RequestRecordDaoImpl.this.db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          RequestRecordDaoImpl.this.db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRequest(String requestId,
      Continuation<? super RequestRecord> $completion) {
    // The query comes from Room's shared pool with one bind argument and must be released exactly
    // once, which the finally block does after reading.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM RequestRecord WHERE requestId = ?", 1);
    if (requestId == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, requestId);
    }
    // Lets cancelling the coroutine cancel the running query.
    CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means a single read runs without a transaction.
    return CoroutinesRoom.execute(db, false, cancellationSignal, new Callable<RequestRecord>() {
      @Override
      public RequestRecord call() {
        RequestRecord requestRecord = null;
          Cursor cursor = DBUtil.query(db, query, false, null);
          try {
            // Columns are found by name, so the column order from SELECT * does not matter; a
            // missing column throws.
            int cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(cursor, "requestId");
            int cursorIndexOfRequestJson = CursorUtil.getColumnIndexOrThrow(cursor, "requestJson");
            // Only the first row is read; when no row matches, the result stays null.
            if (cursor.moveToFirst()) {
            String _tmpRequestId;
            if (cursor.isNull(cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = cursor.getString(cursorIndexOfRequestId);
            }
            String _tmpRequestJson;
            if (cursor.isNull(cursorIndexOfRequestJson)) {
              _tmpRequestJson = null;
            } else {
              _tmpRequestJson = cursor.getString(cursorIndexOfRequestJson);
            }
            requestRecord = new RequestRecord(_tmpRequestId,_tmpRequestJson);
          }
          return requestRecord;
          } finally {
          // The cursor is closed and the query released even when reading throws.
          cursor.close();
          query.release();
        }
      }
     }
     , $completion);
  }

  @Override
  public Object insert(final RequestRecord requestRecord, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        RequestRecordDaoImpl.this.db.beginTransaction();
        try {
          // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
          // insert back.
          RequestRecordDaoImpl.this.insertionAdapterOfRequestRecord.insert(requestRecord);
          RequestRecordDaoImpl.this.db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          RequestRecordDaoImpl.this.db.endTransaction();
        }
      }
    }, $completion);
  }
}
