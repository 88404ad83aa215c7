package app.upload

/**
 * A pk of -1 means there is no primary key; deletes with it return 0 without a database call. The
 * var fields are the ones updateRetry writes back. insertData does not store lastErrorType.
 */
data class UploadStringData (
        /** The data to upload.  */
        val value: String,
        /**
         * The key for the stream (queue) that this value should get uploaded to.
         */
        val queue: String,
        /**
         * The primary key used in the database. This field can be "-1".
         */
        val pk: Long,
        /**
         * The epoch time when this data was created by the application.
         */
        val createdAt: Long,
        /**
         * The epoch time when this data was last tried for uploading.
         */
        var lastRetriedAt: Long,
        /**
         * The number of times this data was retried for uploading.
         */
        var retryCount: Int,
        /**
         * The unique id of the object.
         */
        val uuid: String,
        /** store the last error type encountered by the Uploader
         */
        var lastErrorType: String?,
)
