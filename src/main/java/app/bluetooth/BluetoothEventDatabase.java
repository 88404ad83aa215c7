/*
 * Keeps Bluetooth events in one SQLite table, bluetooth, inside Bluetooth.db and offers three ways
 * to bound it: by timestamp age, by an id cutoff that keeps the newest rows, or by dropping one
 * row before each insert. Every method that touches the table opens its own handle from the helper
 * and closes it before returning. onCreate builds the table, and onUpgrade drops and rebuilds it,
 * so an upgrade discards every stored event.
 */
package app.bluetooth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.bluetooth.events.BluetoothEvent;

import app.logging.Logger2;

import java.util.Calendar;

public class BluetoothEventDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Bluetooth.db";

    public BluetoothEventDatabase(Context context) {
        // Schema version 1; onUpgrade runs only once this number is raised above the version
        // recorded in an existing database file.
        super(context, DATABASE_NAME, null, 1);
    }

    public static String getDatabaseFileName() {
        return DATABASE_NAME;
    }


    /**
     * The query has no ORDER BY, so the row removed is whichever one the cursor yields first; on
     * an empty table nothing is deleted.
     */
    private void deleteFirstEntry(SQLiteDatabase db) {

        Cursor c = db.query("bluetooth",null,null,null,null,null,null);
        if(c.moveToFirst()){
            db.delete("bluetooth", "id"+"=?",new String[]{c.getString(c.getColumnIndex("id"))});
        }

        c.close();

    }

    private void writeEntry(SQLiteDatabase db, BluetoothEvent btEvent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mac_address", btEvent.getMacAddress());
        contentValues.put("name", btEvent.getName());
        contentValues.put("isConnected", btEvent.getConnectedState());
        contentValues.put("timeStamp", btEvent.getTimeStamp());
        contentValues.put("isRegistered", btEvent.getRegisteredState());
        db.insert("bluetooth", null, contentValues);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.info("BluetoothEventDatabase onCreate is called");

        // id is INTEGER PRIMARY KEY, so SQLite fills it when writeEntry leaves it out, and
        // trimToRecordCount treats larger ids as newer rows.
        db.execSQL(
                "create TABLE bluetooth"
                        + "(id INTEGER PRIMARY KEY,"
                        + "mac_address varchar(255),"
                        + "name varchar(255) ,"
                        + "isConnected INTEGER,"
                        + "timeStamp long,"
                        + "isRegistered INTEGER)"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.info("BluetoothEventDatabase onUpgrade is called");
        db.execSQL("DROP TABLE IF EXISTS bluetooth");
        onCreate(db);
    }

    public void insertEvent(BluetoothEvent btEvent) {
        Logger2.info("BluetoothEventDatabase insertBTEvent is called");
        SQLiteDatabase db = this.getWritableDatabase();
        writeEntry(db, btEvent);
        db.close();
    }

    public void deleteEntriesOlderThan(int numSeconds) {
        Logger2.info("BluetoothEventDatabase deleteEntriesOlderThanNSeconds is called");
        SQLiteDatabase db = this.getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus numSeconds, compared in epoch milliseconds; with 3600, every row
        // stamped at or before one hour ago is deleted.
        calendar.add(Calendar.SECOND, -numSeconds);
        db.execSQL("DELETE FROM bluetooth " +
                "WHERE timeStamp <= " + calendar.getTime().getTime());
        db.close();
    }

    public void trimToRecordCount(int maxRecords) {
        Logger2.info("BluetoothEventDatabase trimDBToNRecords is called");
        SQLiteDatabase db = this.getWritableDatabase();

        String sqlQuery = "SELECT Max(id) FROM bluetooth";
        Cursor cursor = db.rawQuery(sqlQuery,null);

        if (cursor != null) {
            cursor.moveToFirst();
            int max_id = cursor.getInt(0);
            // Keeps only ids above max_id minus maxRecords; with a max id of 150 and maxRecords
            // 100, ids 1 to 50 are removed, leaving at most 100 rows.
            String sqlQuery1 = "DELETE FROM bluetooth WHERE id <= " + (max_id - maxRecords);
            db.execSQL(sqlQuery1);
            cursor.close();
        }

        db.close();
    }

    public long getEntryCount() {
        Logger2.info("BluetoothEventDatabase getDBCount is called");
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "bluetooth");
        db.close();
        return count;
    }

    public void popFirstAndInsert(BluetoothEvent btEvent) {
        Logger2.info("BluetoothEventDatabase popFirstAndInsert is called");
        SQLiteDatabase db = this.getWritableDatabase();

        // Delete and insert share one transaction: if either throws, the error is logged,
        // setTransactionSuccessful is skipped and endTransaction rolls both back, leaving the
        // table unchanged.
        try {
            db.beginTransaction();
            deleteFirstEntry(db);
            writeEntry(db, btEvent);
            db.setTransactionSuccessful();
        } catch(Exception e) {
            Logger2.error("BluetoothEventDatabase.popFirstAndInsert exception meessage " + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
