package app.upload

import java.util.UUID

/**
 * A pk of -1 means there is no primary key; deletes with it return 0 without a database call. The
 * var fields are the ones updateRetry writes back. insertData does not store lastErrorType.
 * The defaults mark an unsaved row: pk -1 and lastRetriedAt -1 mean not yet stored or retried.
 */
data class UploadStringData (
        /** The data to upload.  */
        val value: String,
        /**
         * The key for the stream (queue) that this value should get uploaded to.
         */
        val queue: String = "default",
        /**
         * The primary key used in the database. This field can be "-1".
         */
        val pk: Long = -1L,
        /**
         * The epoch time when this data was created by the application.
         */
        val createdAt: Long = System.currentTimeMillis(),
        /**
         * The epoch time when this data was last tried for uploading.
         */
        var lastRetriedAt: Long = -1L,
        /**
         * The number of times this data was retried for uploading.
         */
        var retryCount: Int = 0,
        /**
         * The unique id of the object.
         */
        val uuid: String = UUID.randomUUID().toString(),
        /** store the last error type encountered by the Uploader
         */
        var lastErrorType: String? = null,
)
