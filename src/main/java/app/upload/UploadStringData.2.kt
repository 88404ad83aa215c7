package app.upload

import java.util.UUID

/**
 * Defaults mark an unsaved row: pk -1 and lastRetriedAt -1 mean not yet stored or retried.
 */
data class UploadStringData(
    val data: String,
    val queue: String = "default",
    val pk: Long = -1L,
    val createdAt: Long = System.currentTimeMillis(),
    var lastRetriedAt: Long = -1L,
    var retryCount: Int = 0,
    val uuid: String = UUID.randomUUID().toString(),
    var lastErrorType: String? = null
)
