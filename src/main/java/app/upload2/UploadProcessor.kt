/*
 * Sends one stored record and decides what happens to it. uploadRecord parses the stored string
 * and hands it to the save callback, and handleError sorts any thrown exception into FAILED or
 * FAILED_WITH_RETRY. processRecord then deletes the row on SUCCESS or FAILED, updates its retry
 * fields on FAILED_WITH_RETRY, and passes the outcome to the telemetry reporter.
 */
package app.upload2

import android.content.Context
import android.database.SQLException
import app.upload.UploadDatabase
import app.upload.UploadStringData
import com.microsoft.cyronia.iqupload.HttpStatusException
import errors.ErrorClassifier
import errors.ErrorReporter
import logging.Logger2
import upload.UploadDataType

internal class UploadProcessor {

    private fun handleError(error: Exception, context: Context, uploadData: UploadDataType) : UploadResult {
        var shouldReport = true
        // Branch order matters: HTTP status errors come first, then retriable exceptions, then
        // other RuntimeExceptions, so a retriable RuntimeException is retried instead of dropped.
        val shouldBail = if (error is HttpStatusException) {
            if (error.isLoggedOut) {
                UploadDataManager.saveCallback?.onError(context, uploadData, error)
            }
            shouldDeleteData(error.statusCode)
        }
        else if (isRetriableException(error)) {
            Logger2.infoError(error, "UploadDataManager retryable")
            // don't report, try again
            shouldReport = false
            false
        }
        else if (error is RuntimeException) {
            true // report, don't retry
        }
        else {
            // Any remaining non-runtime exception is reported but kept for retry.
            Logger2.warnError(error, "UploadDataManager retrying unknown error")
            false
        }

        if (shouldReport) {
            val er = ErrorReporter.create("Save", uploadData.dataType, error, 3600)
            Logger2.reportError(er)
        }

        return if (shouldBail) {
            Logger2.error(error, "UploadDataManager bailing")
            UploadResult(UploadResultStatus.FAILED, error, uploadData)
        } else {
            UploadResult(UploadResultStatus.FAILED_WITH_RETRY, error, uploadData)
        }
    }

    private fun uploadRecord(context: Context, dbData: UploadStringData): UploadResult {
        val uploadData = try {
            UploadDataType.parser.parse(dbData.value)
        } catch (e: Exception) {
            Logger2.error(e, "UploadDataManager.uploadData.subType parse error")
            // uploadData is null here, so the telemetry item type is null, and FAILED makes
            // processRecord delete the unparseable row.
            return UploadResult(UploadResultStatus.FAILED, e, null)
        }
        return try {
            Logger2.info("UploadDataManager.uploadData saving %s", uploadData.dataType)
            UploadDataManager.saveCallback?.onStarted(context, uploadData)
            Logger2.debug("UploadDataManager.uploadData success")
            // Reaching this line without an exception counts as SUCCESS, and processRecord then
            // deletes the row.
            UploadResult(UploadResultStatus.SUCCESS, null, uploadData)
        } catch (e: Exception) {
            handleError(e, context, uploadData)
        }
    }

    private fun markForRetry(db: UploadDatabase, dbData: UploadStringData, result: UploadResult) {
        dbData.lastRetriedAt = System.currentTimeMillis()
        dbData.retryCount = dbData.retryCount + 1
        dbData.lastErrorType = ErrorClassifier.errorType(result.exception)
        try {
            db.updateRetry(dbData)
        } catch (ex: SQLException) {
            Logger2.reportError(ex)
        }
    }

    internal fun processRecord(context: Context, dbData: UploadStringData, db: UploadDatabase, telemetry: UploadTelemetryReporter): UploadResult
    {
        val result = uploadRecord(context, dbData)
        // deleteData is true exactly when the row was removed; it becomes IsDeleted in the
        // telemetry.
        val deleteData = when (result.status) {
            UploadResultStatus.SUCCESS -> {
                db.removeData(dbData)
                true
            }
            UploadResultStatus.FAILED_WITH_RETRY -> {
                markForRetry(db, dbData, result)
                false
            }
            UploadResultStatus.FAILED -> {
                db.removeData(dbData)
                true
            }
        }

        telemetry.report(System.currentTimeMillis(), result, deleteData)
        return result
    }
}
