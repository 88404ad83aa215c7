/*
 * Result of one upload: a status, an optional exception, and the upload data.
 */
package app.upload2

import upload.UploadDataType

internal data class UploadResult(
    val status: UploadResultStatus,
    val exception: Exception? = null,
    val uploadData: UploadDataType?
)
