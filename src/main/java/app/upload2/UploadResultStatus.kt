/*
 * The three outcomes an UploadResult status can take.
 */
package app.upload2

internal enum class UploadResultStatus {
    SUCCESS,
    FAILED_WITH_RETRY,
    FAILED
}
