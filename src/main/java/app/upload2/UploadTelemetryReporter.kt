/*
 * Builds one telemetry event per processed record and skips successes on the first try. report
 * picks the event name from the result status, and addErrorProperties adds failure details.
 * addProperties then adds the record's queue, id, type, size, age, retry count and queue length
 * before the bag goes to the ResultCallback.
 */
package app.upload2

import app.upload.UploadStringData
import app.upload.ageSeconds
import app.upload.byteSize
import com.microsoft.cyronia.iqupload.HttpStatusException
import errors.ErrorClassifier
import params.PropertyBag
import params.ResultCallback
import upload.UploadDataType

internal class UploadTelemetryReporter(
    private val strData: UploadStringData,
    private val queueLength: Long,
    private val telemetry: ResultCallback
) {
    /**
     * This is evaluated lazily on first access, which in report happens after processRecord has
     * already removed the row or run markForRetry on strData.
     */
    private val record by lazy { strData.copy() }

    private fun addProperties(properties: PropertyBag, now: Long, uploadData: UploadDataType?) {
        with(properties.stringValues) {
            set("QueueName", record.queue)
            set("ItemId", record.uuid)
            set("ItemType", uploadData?.dataType)
            set("PreviousOsErrorType", record.lastErrorType)
        }
        // RetryCount is the stored count plus one; for example, a stored 2 is reported as 3.
        with(properties.longValues) {
            set("ItemSizeBytes", record.byteSize)
            set("ItemAgeSeconds", record.ageSeconds(now))
            set("RetryCount", (record.retryCount + 1).toLong())
            set("QueueLength", queueLength)
        }
    }

    private fun addErrorProperties(properties: PropertyBag, result: UploadResult, isDataDeleted: Boolean) {
        properties.booleanValues["IsDeleted"] = isDataDeleted
        if (result.exception != null) {
            if (result.exception is HttpStatusException) {
                properties.longValues["HttpStatusCode"] = result.exception.statusCode.toLong()
            }
            properties.stringValues["OsErrorType"] = ErrorClassifier.errorType(result.exception)
            properties.stringValues["OsErrorDescription"] = result.exception.message
        }

        // The flag is written only when the error types differ; otherwise it is absent rather than
        // false.
        if (record.lastErrorType != ErrorClassifier.errorType(result.exception)) {
            properties.booleanValues["IsPreviousErrorDifferent"] = true
        }

        // This method is called only for failures, so the else branch means FAILED_WITH_RETRY.
        if (result.status == UploadResultStatus.FAILED) {
            properties.putString("RetryRule", "No Retry")
        } else {
            properties.stringValues["RetryRule"] = "Forever Retry"
        }
    }

    fun report(now: Long, result: UploadResult, isDataDeleted: Boolean) {
        // A success is logged only if the record had retries. For example, retryCount 0 returns
        // here, while retryCount 1 emits Network_Queue_Retry_Success.
        if (result.status == UploadResultStatus.SUCCESS && record.retryCount == 0) {
            return // This item succeeded, no need to log it
        }

        val properties = when (result.status) {
            UploadResultStatus.SUCCESS -> PropertyBag.create("Network_Queue_Retry_Success")
            UploadResultStatus.FAILED_WITH_RETRY -> PropertyBag.create("Network_Queue_Error").apply {
                addErrorProperties(this, result, isDataDeleted)
            }
            UploadResultStatus.FAILED -> PropertyBag.create("Network_Queue_Error").apply {
                addErrorProperties(this, result, isDataDeleted)
            }
        }

        addProperties(properties, now, result.uploadData)
        telemetry.onBuilt(properties)
    }
}
