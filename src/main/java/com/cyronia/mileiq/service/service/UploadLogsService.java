/*
 * Uploads the drive state machine file and the app's log files to the log_upload endpoint when the
 * server asks for logs. scheduleUploadIfDue compares a server-supplied ISO 8601 date with the last
 * request time kept in preferences. When the server date is newer, it calls requestUpload, which
 * starts this service and records the current time. On the worker thread, uploadLogs sends each
 * file as a multipart POST through uploadFile and then deletes the temporary log files.
 */
package com.cyronia.mileiq.service.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.HttpClientProvider;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.ManagerRegistry;

import okhttp3.Response; // was d.aa
import okhttp3.MediaType; // was d.t
import okhttp3.MultipartBody; // was d.u
import okhttp3.Request; // was d.y
import okhttp3.RequestBody; // was d.z

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class UploadLogsService extends IntentService
{
  public static void requestUpload(Context context)
  {
    // Start a service to enqueue the upload
    Intent intent = new Intent(context, UploadLogsService.class);
    intent.setAction("com.cyronia.mileiq.service.ACTION_UPLOAD_LOGS");
    context.startService(intent);

    PreferenceStore.putLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", new Date().getTime());
  }

  public static void scheduleUploadIfDue(Context context, String requestedDataString)
  {
    Date requestedDate = null;
    if (!PreferenceStore.isEmpty(requestedDataString))
    {
      ISO8601DateFormat parser = new ISO8601DateFormat();
      try
      {
        requestedDate = parser.parse(requestedDataString);
      }
      catch (ParseException e)
      {
        AppLogger.error("Failed to parse date=" + requestedDataString, e);
      }
    }

    long lastLogUploadRequestDate = PreferenceStore.getLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", 0L);
    // The first call only records the current time and never uploads, even when a date was
    // supplied.
    if (lastLogUploadRequestDate == 0)
    {
      // Save off an initial setting since logs are created locally on this device.
      PreferenceStore.putLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", new Date().getTime());
    }
    else
    {
      // Example: with a stored time of 1000 ms and a requested date of 2000 ms, an upload is
      // requested and the stored time becomes the current time. The same requested date therefore
      // does not trigger again. An empty or unparsable date leaves requestedDate null and never
      // uploads.
      if (requestedDate != null && requestedDate.getTime() > lastLogUploadRequestDate)
      {
        // Schedule an upload
        requestUpload(context);
      }
    }
  }

  public UploadLogsService()
  {
    super("MileIQ.UploadLogsService");
    // If the process dies while onHandleIntent runs, the system redelivers the intent and the
    // upload is attempted again.
    setIntentRedelivery(true);
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    final String action = intent == null ? "?" : intent.getAction();
    AppLogger.info("UploadLogsService.onHandleIntent " + action);
    if ("com.cyronia.mileiq.service.ACTION_UPLOAD_LOGS".equals(action))
    {
      uploadLogs();
    }
    AppLogger.info("UploadLogsService.onHandleIntent " + action + " done");
  }

  private void uploadLogs()
  {
    ArrayList<File> files = null;
    try
    {
      File stateMachineFile = DriveStateMachine.getStateFile(this);
      if (stateMachineFile.exists())
      {
        // The state file goes first and without the gzip header. Log files follow with the header
        // set.
        uploadFile(stateMachineFile, stateMachineFile.getName(), false);
      }

      files = AppLogger.getLogFiles(this, true);
      // Bail if there is no log file to upload
      if (files == null || files.size() == 0)
      {
        return;
      }

      // An exception from any one file ends the loop, so the remaining files are not sent in this
      // run.
      for (File file : files)
      {
        uploadFile(file, file.getName(), true);
      }
    }
    catch (HttpRetryException e)
    {
      // Every failure is logged and swallowed, so onHandleIntent returns normally and nothing
      // retries until another upload request arrives.
      AppLogger.info("UploadLogsService.onHandleIntent: HttpRetryException", e);
    }
    catch (SocketException e)
    {
      AppLogger.info("UploadLogsService.onHandleIntent: SocketException", e);
    }
    catch (InterruptedIOException e)
    {
      AppLogger.info("UploadLogsService.onHandleIntent: InterruptedIOException", e);
    }
    catch (UnknownHostException e)
    {
      AppLogger.info("UploadLogsService.onHandleIntent: UnknownHostException", e);
    }
    catch (Exception e)
    {
      AppLogger.info("UploadLogsService.onHandleIntent: Unhandled exception!", e);
    }
    finally
    {
      // Runs on every exit, including the early return, so temporary files are removed whether or
      // not their upload succeeded.
      AppLogger.deleteTempFiles(files);
    }
  }

  private boolean uploadFile(File file, String filename, boolean compress) throws IOException
  {
    MultipartBody requestBody = new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("filedata", filename, RequestBody.create(MediaType.parse("text"), file))
        .build();

    Request.Builder requestBuilder = new Request.Builder()
        .header("User-Agent", "MileIQ Android UploadLogsService")
        .url(HttpClientProvider.getUrl("log_upload"))
        .post(requestBody);
    if (compress)
    {
      requestBuilder.header("Content-Encoding", "gzip");
    }

    // Adds identification headers built from the device id and the current session token.
    AnalyticsTracker.addHeaders(requestBuilder, false, PreferenceStore.getDeviceId(this), ManagerRegistry.getSessionToken());

    Request request = requestBuilder.build();

    // try-with-resources closes the response. The method returns true for any 2xx status, while
    // network failures throw IOException up to uploadLogs.
    try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {

    AppLogger.info("UploadLogsService file " + filename + " result=" + response.code());

    return response.isSuccessful();
    }
  }
}
