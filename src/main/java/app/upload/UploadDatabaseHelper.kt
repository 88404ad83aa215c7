/*
 * A SQLite-backed UploadStore that keeps upload rows in a single table, valueTable, at schema
 * version 2. onCreate builds that table and its queue index. onUpgrade moves a version 1 database
 * forward by adding columns, and on an SQL error it drops and rebuilds the table. Inserts, retry
 * updates and deletes each run in a transaction and log any SQLException rather than throw it,
 * reporting the outcome as a Boolean or as 1/0. Reads turn cursor rows into UploadStringData
 * through readRow, which reads by column position in COLUMNS order.
 */
package app.upload

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.database.sqlite.transaction

import logging.Logger2

import java.util.LinkedList

/**
 * Version 2 is the schema version; a version 1 database goes through onUpgrade, and any other
 * older version hits the IllegalStateException branch, which the SQLException catch does not
 * handle.
 */
class UploadDatabaseHelper(
        context: Context,
        databaseName: String
) : SQLiteOpenHelper(context, databaseName, null, 2), UploadStore {

    override fun onCreate(db: SQLiteDatabase) {
        Logger2.debug("UploadDatabaseHelper.onCreate %s", databaseName)
        try {
            // The transaction commits only if createTable finishes; an SQLException rolls it back
            // and is only logged, so no table exists afterwards.
            db.transaction {
                createTable(db)
            }
        } catch (e: SQLException) {
            Logger2.error(e, "SQLiteDatabase.transaction")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Logger2.info("UploadDatabaseHelper.onUpgrade $oldVersion to $newVersion")

        try {
            // Version 1 is the only starting version with an upgrade path.
            when (oldVersion) {
                1 -> upgradeToV2(db)
                else -> throw IllegalStateException(
                    "onUpgrade() with unknown oldVersion=$oldVersion newVersion=$newVersion")
                }
        } catch (e: SQLException) {
            Logger2.error(e, "onUpgrade: SQLiteException, recreating db. ")
            // Recreating drops valueTable, so every queued row is lost on this path.
            recreateDatabase(db, this)
        }
    }

    override fun deleteById(pk: Long): Int {
        // -1 is the pk of a row never read from the database, so no query is issued.
        if (pk == -1L) {
            return 0
        }
        var isSuccess = false
        val database = writableDatabase

        try {
            database.transaction {
                deleteRow(this, pk)
                // Reached only if deleteRow returned without throwing; otherwise isSuccess stays
                // false and the method returns 0.
                isSuccess = true
            }
        } catch (e: SQLException) {
            Logger2.error(e, "SQLiteDatabase.transaction")
        }

        return when (isSuccess) {
            true -> 1
            false -> 0
        }
    }

    override fun getQueueNames(): List<String> {
        val queues: MutableList<String> = LinkedList()
        val columns = arrayOf("queue")

        // SELECT DISTINCT queue FROM valueTable;
        readableDatabase.query(
            true, "valueTable", columns,
            null, null, null, null, null, null).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val queue = cursor.getString(0)
                    queues.add(queue)
                } while (cursor.moveToNext())
            }
        }
        return queues
    }

    override fun updateRetry(uploadData: UploadStringData): Boolean {
        val database = writableDatabase
        var isSuccess = false
        val where = "id=?"
        // The row is found by its id; the where argument is the pk as text, for example "42".
        val whereArgs = arrayOf(uploadData.pk.toString())
        val cv = ContentValues()
        // Only the three retry columns change; value, queue, created_at and uuid keep their stored
        // values.
        cv.put("last_retried_at", uploadData.lastRetriedAt)
        cv.put("retry_count", uploadData.retryCount)
        cv.put("last_errorType", uploadData.lastErrorType)

        try {
            database.transaction {
                // isSuccess depends only on update returning without an SQLException.
                database.update("valueTable", cv, where, whereArgs)
                isSuccess = true
            }
        } catch (e: SQLException) {
            Logger2.error(e, "SQLiteDatabase.transaction")
        }

        return isSuccess
    }

    override fun getOldestData(queue: String): UploadStringData? {
        var data: UploadStringData? = null
        val selection = "queue=?"
        val selectionArgs = arrayOf(queue)
        // "order by id asc" retrieves the lowest id.
        // "LIMIT 1" retrieves only one item from the database.
        val selectQuery =  readableDatabase.query(
            "valueTable", COLUMNS, selection, selectionArgs, null, null,
            "id ASC", "1")

        var selectFailed = false
        try {
            // For an empty queue moveToFirst is false and the method returns null.
            if (selectQuery.moveToFirst()) {
                data = readRow(selectQuery)
            }
        } catch (e: IllegalStateException) {
            selectFailed = true
            Logger2.error(e, "getOldestData failed")
        } finally {
            // The cursor is closed before deleteOldest opens its own query.
            selectQuery.close()
        }

        // If the select failed, the row could not be converted to an UploadStringData object.
        // Delete this data from DB.
        if(selectFailed){
            // deleteOldest removes the lowest id in the same queue, which is the row this select
            // returned, so the next call reads the following row; data is still null here.
            deleteOldest(queue)
        }

        return data
    }

    override fun getAllData(queue: String): List<UploadStringData> {
        // Rows come back in ascending id order, which is insertion order.
        val dataList = LinkedList<UploadStringData>()
        val selection = "queue=?"
        val selectionArgs = arrayOf(queue)
        // SELECT <columns> FROM valueTable WHERE queue = ? ORDER BY id ASC;
        readableDatabase.query(
            "valueTable", COLUMNS, selection, selectionArgs, null, null,
            "id ASC"
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val data = readRow(cursor)
                    dataList.add(data)
                } while (cursor.moveToNext())
            }
        }
        return dataList
    }

    override fun countData(queue: String): Int {
        // Count(id) always yields one row, so a queue with no rows reads as 0.
        val columns = arrayOf("Count(id)")
        val whereClause = "queue=?"
        val whereClauseArgs = arrayOf(queue)
        var count = 0

        // SELECT Count(id) FROM valueTable WHERE queue = ?;
        readableDatabase.query(
            "valueTable", columns, whereClause,
                whereClauseArgs, null, null, null, null).use { cursor ->
            if (cursor.moveToFirst()) count = cursor.getInt(0)
        }

        return count
    }

    override fun insertData(uploadData: UploadStringData): Boolean {
        val database = writableDatabase

        val cv = ContentValues()

        // lastErrorType is not written, so a new row takes the column default null.
        cv.put("value", uploadData.value)
        cv.put("queue", uploadData.queue)
        cv.put("created_at", uploadData.createdAt)
        cv.put("last_retried_at", uploadData.lastRetriedAt)
        cv.put("retry_count", uploadData.retryCount)
        cv.put("uuid", uploadData.uuid)

        var isSuccess = false
        try {
            database.transaction {
                // insertOrThrow raises SQLException on a failed insert, for example a violated
                // not-null column, and the catch turns it into false.
                insertOrThrow("valueTable", null, cv)
                isSuccess = true
            }
        } catch (e: SQLException) {
            Logger2.error(e, "SQLiteDatabase.transaction")
        }

        return isSuccess
    }

    /**
     * Runs outside any transaction; it does nothing when the queue has no rows.
     */
    fun deleteOldest(queue: String) {

        val selectionArgs = arrayOf(queue)
        // "order by id asc" retrieves the lowest id.
        // "LIMIT 1" retrieves only one item from the database.
        var oldestDataPk: Long = -1
        val columns = arrayOf("id")
        readableDatabase.query(
            "valueTable", columns, "queue=?", selectionArgs,
            null, null, "id ASC", "1"
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                oldestDataPk = cursor.getLong(0)

                // The delete is issued on the writable database while the read cursor is still
                // open.
                writableDatabase.apply {
                    deleteRow(this, oldestDataPk)
                }
            }
        }
    }

    /**
     * Returns the number of rows removed; id is the primary key, so this is 0 or 1.
     */
    private fun deleteRow(db: SQLiteDatabase, pk: Long): Int {
        return db.delete("valueTable", "id=?", arrayOf(pk.toString()))
    }

    /**
     * The column order here matches COLUMNS and the positions readRow reads.
     */
    private fun createTable(database: SQLiteDatabase) {
        val tableQuery = "create table valueTable (" +
                "id integer primary key autoincrement," +
                "value  varchar not null," +
                "queue  varchar not null," +
                "created_at  integer not null," +
                "last_retried_at  integer default 0 not null," +
                "retry_count  integer default 0 not null," +
                "uuid  varchar not null," +
                "last_errorType  varchar default null);"
        database.execSQL(tableQuery)
        // execSQL runs a single statement, so the index is created separately.
        database.execSQL("CREATE INDEX idx_upload_queue ON valueTable(queue);")
    }

    companion object {
        /**
         * Positions in this array are the cursor indexes readRow uses: id 0, value 1, queue 2,
         * created_at 3, last_retried_at 4, retry_count 5, uuid 6, last_errorType 7.
         */
        private val COLUMNS = arrayOf("id", "value", "queue", "created_at",
                "last_retried_at", "retry_count", "uuid", "last_errorType")

        /**
         * Drop and create share one transaction, so a failure in either rolls back both.
         */
        private fun recreateDatabase(database: SQLiteDatabase, helper: UploadDatabaseHelper) {
            try {
                database.transaction {
                    dropTable(database)
                    helper.createTable(database)
                }
            } catch (e: SQLException) {
                Logger2.error(e, "SQLiteDatabase.transaction")
            }
        }

        private fun dropTable(database: SQLiteDatabase) {
            val query = "DROP TABLE IF EXISTS valueTable;"
            database.execSQL(query)
        }

        /**
         * Rows already in a version 1 table get queue 'default', created_at equal to the upgrade
         * time, zero retry values and an empty uuid.
         */
        private fun upgradeToV2(database: SQLiteDatabase) {
            // Write the SQL to modify the structure

            /*
             * alter table [table_name] add column [column_name] [data_type];
             * If you try to add a NOT NULL column but you don't specify a default value
             * (DEFAULT with a non-NULL value), an error will occur.
             */
            val alterQuery = """
                alter table valueTable add column queue varchar not null default 'default';
                alter table valueTable add column created_at integer default ${System.currentTimeMillis()};
                alter table valueTable add column last_retried_at integer default 0 not null;
                alter table valueTable add column retry_count integer default 0 not null;
                alter table valueTable add column uuid varchar default '' not null;
                alter table valueTable add column last_errorType varchar default null;
                CREATE INDEX idx_upload_queue ON valueTable(queue);
                """.trimIndent()

            var isSuccess = true
            try {
                with(database) {
                    Logger2.debug("Upgrade Query:$alterQuery")
                    // Each line of the literal holds exactly one statement, and execSQL runs one
                    // statement per call, so the text is split into lines and run one at a time.
                    alterQuery.split(System.lineSeparator()).forEach {
                        Logger2.debug("SQL_QUERY_PRINT:${it}")
                        execSQL(it)
                    }
                }
            } catch (e: SQLException) {
                Logger2.error(e, "SQLiteDatabase.transaction")
                // The exception is rethrown so onUpgrade's recreate path runs for it.
                isSuccess = false
                // Rethrowing hands the error to onUpgrade, which logs it and recreates the table.
                throw e
            }

            Logger2.debug("Upgrade isSuccessful: $isSuccess")
        }

        /**
         * The indexes follow COLUMNS; a query with a different column list would read the wrong
         * fields.
         */
        private fun readRow(cursor: Cursor): UploadStringData {
            return UploadStringData(
                    value = cursor.getString(1),
                    pk = cursor.getLong(0),
                    queue = cursor.getString(2),
                    createdAt = cursor.getLong(3),
                    lastRetriedAt = cursor.getLong(4),
                    retryCount = cursor.getInt(5),
                    uuid = cursor.getString(6),
                    lastErrorType = cursor.getString(7)
            )
        }
    }
}
