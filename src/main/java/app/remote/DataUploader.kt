/*
 * Sends a RestModel's JSON to the server through ApiClient and blocks the calling thread until the
 * request finishes. onStarted builds the put task, chains a step that hands a 401
 * AuthenticationStatusException to UserManager's token-failure handling, then waits and rethrows
 * any fault. onError reports the exception to ServiceErrorLogger and logs the user out when the
 * exception says the session is logged out.
 */
package app.remote

import app.analytics2.ApiClient
import app.analytics2.UserManager
import android.content.Context
import bolts.Task
import torrorio.callback.UploadSaveCallback
import com.cyronia.iqauthentication.AuthenticationStatusException
import java.util.concurrent.Executor
import logging.Logger
import org.json.JSONObject
import app.prefs.ServiceErrorLogger
import app.rest.RestModel
import upload.UploadDataType

class DataUploader : UploadSaveCallback {
  override fun onStarted(context: Context, data: UploadDataType) {
    val task =
      buildUploadTask(context, data).continueWithTask { handleUnauthorized(context, it) }
    awaitSave(task)
  }

  override fun onError(context: Context, data: UploadDataType, e: Exception) {
    ServiceErrorLogger.report(context, "UploadDataType", data.dataType, e, 3600)
    if (e is AuthenticationStatusException && e.isLoggedOut) {
      UserManager.logout(context)
    }
  }

  /**
   * Only a side effect; the task is returned unchanged whether or not it faulted.
   */
  private fun handleUnauthorized(context: Context, uploadTask: Task<Void>): Task<Void> {
    if (uploadTask.isFaulted) {
      val error = uploadTask.error
      if (error is AuthenticationStatusException && error.statusCode == 401) {
        UserManager.getInstance().handleTokenFailure(context)
      }
    }
    return uploadTask
  }

  private fun buildUploadTask(context: Context, data: UploadDataType): Task<Void> {
    // Only RestModel is uploaded; any other type yields a task already faulted with its dataType
    // in the message, which awaitSave then rethrows.
    return if (data is RestModel) {
      // isDelete is passed as false, so this path only puts; cast() turns the Task<JSONObject>
      // into Task<Void> and drops the response body.
      putClassJsonToServer(
        context,
        data.restClass,
        data.objectId,
        data.json,
        ApiClient.executor,
        false,
        data.isEnforcePut
      )
        .cast()
    } else Task.forError<Void>(RuntimeException("Unknown data type " + data.dataType)).cast()
  }

  private fun putClassJsonToServer(
    context: Context,
    className: String,
    objectId: String?,
    json: String?,
    executor: Executor,
    isDelete: Boolean,
    enforcePut: Boolean
  ): Task<JSONObject> {
    return ApiClient.putClassJson(
      context, className, objectId, json, executor, isDelete, enforcePut
    )
  }

  private fun awaitSave(task: Task<Void>) {
    try {
      task.waitForCompletion()
    } catch (e: InterruptedException) {
      Logger.i(e, "save task interrupted")
    }
    // After an interruption the task may still be running, so isFaulted is false and the method
    // returns without throwing.
    if (task.isFaulted) throw task.error
  }
}
