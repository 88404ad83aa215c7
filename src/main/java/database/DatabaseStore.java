/*
 * Base for stores sharing a DatabaseHelper over one SQLite database with a single valueTable
 * holding an autoincrement id and a value column. The helper creates that table inside a
 * transaction at version 1. A SQLException there is logged and the transaction ends without being
 * marked successful, so nothing is committed.
 */
package database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import timber.log.Timber; // was ll.a_2

public abstract class DatabaseStore {
	// <editor-fold desc="Protected Members">
	protected DatabaseHelper helper;
	// </editor-fold>

	// <editor-fold desc="Constructor & Public Methods">
	protected DatabaseStore(DatabaseHelper helper) {
		this.helper = helper;
	}
	// </editor-fold>

	// <editor-fold desc="Nested Classes">
	public static class DatabaseHelper extends SQLiteOpenHelper {
		// <editor-fold desc="Constants">
		public static final int CUR_DATABASE_VERSION = 1;
		// </editor-fold>

		// <editor-fold desc="SQLiteOpenHelper Methods">
		@Override
		public void onCreate(SQLiteDatabase db) {
			Timber.d("DatabaseHelper.onCreate %s", getDatabaseName());
			try {
				db.beginTransaction();
				this.createTable(db);
				db.setTransactionSuccessful();
				Timber.d("DatabaseHelper.onCreate %s", getDatabaseName());
			} catch (SQLException e) {
				Timber.e(e, "DatabaseHelper.onCreate");
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Timber.i("DatabaseHelper.onUpgrade " + oldVersion + " to " + newVersion);
			try {
				// Every oldVersion reaches the default branch and throws IllegalStateException; no
				// upgrade step is defined.
				switch (oldVersion) {
					default:
						throw new IllegalStateException("onUpgrade() with unknown oldVersion="+oldVersion+" newVersion="+newVersion);
				}
			} catch (SQLException e) {
				// On SQLException the table is dropped and recreated, losing every stored value.
				Timber.e(e, "onUpgrade: SQLiteException, recreating db. ");
				this.dropTable(db);
				this.createTable(db);
			}
		}
		// </editor-fold>

		// <editor-fold desc="Constructor & Private Methods">
		public DatabaseHelper(Context context, String databaseName) {
			// Passing CUR_DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade whenever an
			// existing database has an older version.
			super(context, databaseName, null, CUR_DATABASE_VERSION);
		}

		private void createTable(SQLiteDatabase db) {
			String sql = "create table valueTable ("
					+ "id integer primary key autoincrement,"
					+ "value varchar);";
			db.execSQL(sql);
		}

		private void dropTable(SQLiteDatabase db) {
			// IF EXISTS lets this run even when the table is missing.
			String sql = "DROP TABLE IF EXISTS valueTable;";
			db.execSQL(sql);
		}
		// </editor-fold>
	}
	// </editor-fold>
}
