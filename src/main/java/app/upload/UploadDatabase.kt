package app.upload

import android.content.Context
import logging.Logger2

/**
 * Repo to the database. This provides higher level data operations without exposing database
 * concepts such as cursor or contentValues.
 *
 * @param context to pass to any helpers and to save state.
 * @param dbHelper Used to perform database operations.
 */
class UploadDatabase @JvmOverloads constructor(
        private val context: Context,
        private val dbHelper: UploadStore =
                getOrCreateHelper(context)
) : UploadStore by dbHelper {

    /**
     * Saves Data that will be uploaded later by WorkManager driven Uploader.
     *
     * @param data UploadData which need to be added to database.
     * @return True if database addition is successful, otherwise return False.
     */
    fun addUploadData(data: UploadStringData): Boolean {
        // A failed insert is logged and reported through the return value, never thrown.
        val isSuccess = insertData(data)
        if (!isSuccess) {
            Logger2.warn("writeStringData: Data could not be added to database!!!")
        }
        return isSuccess
    }

    /**
     * Removes the UploadData from the database.
     *
     * @param data data to remove from the database.
     * @return 1 if the data was deleted, otherwise 0.
     */
    fun removeData(data: UploadStringData): Int {
        // The pk of -1 guard lives in deleteIfPresent, so unsaved data is never sent to the store.
        return deleteIfPresent(data.pk)
    }

    /**
     * Removes every queued row. Callers delete the database file afterwards, so the shared helper
     * is rebuilt on its next use.
     */
    fun clearAll() {
        getQueueNames().forEach { queue -> getAllData(queue).forEach { deleteIfPresent(it.pk) } }
        resetPending = true
    }

    /**
     * Delete data from the database if it is present.
     *
     * @param pk primary key of the data to delete, if the data does not have a primary key
     *           it will not be deleted and the return value will be 0.
     *
     * @return 1 if the data was deleted, otherwise 0.
     */
    private fun deleteIfPresent(pk: Long): Int {
        // -1 marks data without a primary key. 0 is returned and the store is not called.
        return if (pk == -1L) {
            0
        } else {
            deleteById(pk)
        }
    }

    /**
     * With no dbHelper argument, every UploadDatabase shares the one helper held here.
     */
    companion object Factory {
        @Volatile
        private lateinit var sUploadDatabaseHelper: UploadDatabaseHelper
        private var resetPending = false

        /**
         * Get the singleton UploadDatabaseHelper instance, creating it if necessary.
         *
         * @param context to access database.
         * @return UploadDatabaseHelper instance.
         */
        @Synchronized
        private fun getOrCreateHelper(
                context: Context
        ): UploadDatabaseHelper {
            // A new helper is built on first use or whenever resetPending is set. Because the
            // method is synchronized, concurrent first calls build only one helper.
            if (!::sUploadDatabaseHelper.isInitialized || resetPending) {
                // The application context is kept, so the shared helper holds no shorter-lived
                // context.
                sUploadDatabaseHelper =
                        UploadDatabaseHelper(
                                context.applicationContext,
                                getDatabaseName(),
                        )
                resetPending = false
            }
            return sUploadDatabaseHelper
        }

        /**
         * Get the name of the database.
         *
         * @return The name of the database.
         */
        fun getDatabaseName() = "UploadDatabase.sqlite"
    }
}
