/*
 * Adds a UTF-8 byte size and an age in whole seconds to UploadStringData; for example, 2,999 ms
 * gives 2.
 */
package app.upload

import java.util.concurrent.TimeUnit

val UploadStringData.byteSize: Long
    get() = this.value.toByteArray(charset("UTF-8")).size.toLong()
fun UploadStringData.ageSeconds(currentTimeInMillis: Long): Long = TimeUnit.MILLISECONDS.toSeconds(
    currentTimeInMillis - this.createdAt
)
