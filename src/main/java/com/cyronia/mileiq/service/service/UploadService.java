/*
 * Drains a database queue of pending uploads and retries failures with exponential backoff.
 * saveAndUpload writes an UploadDataType into the queue. scheduleUpload starts the service with
 * ACTION_UPLOAD and adds a reference to a shared, reference-counted partial wake lock. On the
 * worker thread, uploadLoop repeatedly takes the oldest queued item and saves it through
 * uploadData. It sleeps when the network is down or a save should be retried. A ConnectivityEvent
 * on the shared bus interrupts that sleep and schedules a fresh run, which restarts the backoff at
 * one second.
 */
package com.cyronia.mileiq.service.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import bolts.Continuation; // was b.j
import bolts.Task; // was b.m

import com.cyronia.mileiq.service.Account;
import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.service.db.Database;
import com.cyronia.mileiq.service.events.ConnectivityEvent;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.JsonMapperProvider;
import com.cyronia.mileiq.service.managers.types.UploadDataType;
import com.squareup.otto.ThreadEnforcer; // was com.squareup.a.i

import app.prefs.Stopwatch;
import app.upload.UploadDatabase;
import app.upload.UploadStringData;

import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UploadService extends IntentService
{
  private static final String TAG = UploadService.class.getName();

  /**
   * workerThread and snoozing are checked together under snoozeLock so that interruptUpload
   * interrupts the worker only while it sleeps, not during a save or a database call.
   */
  private static volatile Thread workerThread;
  private static volatile boolean snoozing;
  private static volatile PowerManager.WakeLock wakeLock;
  private static final Object snoozeLock = new Object();
  private static com.squareup.otto.Bus bus = new com.squareup.otto.Bus(ThreadEnforcer.ANY);

  public static com.squareup.otto.Bus getBus()
  {
    return bus;
  }

  public static void enqueueIntent(Context context, Intent intent)
  {
    // Each call adds one reference to the lock, and uploadLoop releases one reference per pass.
    acquireWakeLock(context.getApplicationContext()).acquire();
    context.startService(intent);
  }

  private static synchronized PowerManager.WakeLock acquireWakeLock(Context context)
  {
    if (wakeLock == null)
    {
      wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
          .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
      wakeLock.setReferenceCounted(true);
    }

    return wakeLock;
  }

  private void interruptUpload()
  {
    boolean didInterrupt = false;

    // Wake the worker thread if it is snoozing
    synchronized (snoozeLock)
    {
      if (workerThread != null && snoozing)
      {
        didInterrupt = true;
        workerThread.interrupt();
      }
    }

    if (didInterrupt)
    {
      // The interrupted loop exits through its InterruptedException handler, so a new
      // ACTION_UPLOAD intent is needed to resume uploading.
      scheduleUpload(this);
    }
  }

  /**
   * Seconds to sleep before the next attempt. It is reset to 1 at the start of each uploadLoop.
   */
  private int backoffSeconds = 1;

  public static void saveAndUpload(Context context, UploadDataType uploadDataType)
  {
    if (uploadDataType.shouldUpload())
    {
      UploadDatabase database = Database.getInstance(context);
      JsonMapperProvider.enqueue(database, uploadDataType);

      scheduleUpload(context);
    }
  }

  public static void scheduleUpload(Context context)
  {
    // Start a service to enqueue the upload
    Intent intent = new Intent(context, UploadService.class);
    intent.setAction("com.cyronia.mileiq.service.ACTION_UPLOAD");
    enqueueIntent(context, intent);
  }

  public UploadService()
  {
    super("MileIQ.UploadService");
    setIntentRedelivery(true);
  }

  private void snooze() throws InterruptedException
  {
    AppLogger.info("UploadService: snoozing " + backoffSeconds);
    try
    {
      snoozing = true;
      Thread.sleep(backoffSeconds * 1000);
    }
    finally
    {
      synchronized (snoozeLock)
      {
        snoozing = false;
      }
    }

    // Doubles up to a cap: the sleeps run 1, 2, 4 and so on up to 256 and 512 seconds, then stay
    // at 512.
    if (backoffSeconds < 512) {
      backoffSeconds *= 2;
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    // The bus registration lasts only as long as the service is alive, so connectivity changes
    // affect only a running service.
    getBus().register(this);
  }

  @Override
  public void onDestroy()
  {
    getBus().unregister(this);

    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    final String action = intent == null ? "?" : intent.getAction();
    AppLogger.info("UploadService.onHandleIntent " + action);

    synchronized (snoozeLock)
    {
      workerThread = Thread.currentThread();
    }

    if ("com.cyronia.mileiq.service.ACTION_UPLOAD".equals(action))
    {
      uploadLoop();
    }

    synchronized (snoozeLock)
    {
      workerThread = null;
    }
    AppLogger.info("UploadService.onHandleIntent " + action + " done");
  }

  private void uploadLoop()
  {
    backoffSeconds = 1;

    try
    {
      while (true)
      {
        boolean shouldSnooze = false;
        PowerManager.WakeLock wl = acquireWakeLock(getApplicationContext());
        // Trace: after one enqueueIntent the count is 1, so the first pass skips acquire and its
        // release drops the count to 0. Later passes acquire and release their own reference. The
        // lock is therefore held during each attempt but not while snoozing.
        if (!wl.isHeld()) {
          wl.acquire();
        }

        try
        {
          if (PreferenceStore.isNetworkAvailable(this))
          {
            // Grab the upload data
            UploadStringData pendingUpload = Database.getInstance(this).getOldestData(Database.UPLOADS);
            // Only an empty queue ends the loop normally. Interrupts and exceptions end it through
            // the handlers below.
            if (pendingUpload == null)
            {
              break;
            }
            else
            {
              shouldSnooze = !uploadData(pendingUpload);
            }
          }
          else
          {
            shouldSnooze = true;
          }
        }
        finally
        {
          if (wl.isHeld())
          {
            wl.release();
          }
        }

        if (shouldSnooze)
        {
          snooze();
        }
      }
    }
    catch (InterruptedException e)
    {
      // Reached when a ConnectivityEvent interrupts snooze or the wait inside uploadData. In that
      // case interruptUpload schedules a new run.
      AppLogger.error("UploadService.onHandleIntent: Interrupted");
    }
    catch (Exception e)
    {
      AppLogger.info("UploadService.onHandleIntent: Unhandled exception!", e);
    }
  }

  private boolean uploadData(final UploadStringData pendingUpload) throws InterruptedException
  {
    UploadDataType uploadType = null;
    final Stopwatch stopwatch = new Stopwatch();
    try
    {
      uploadType = UploadDataType.read(pendingUpload.getValue());
    }
    catch (Exception e)
    {
      AppLogger.info("UploadService.uploadData.read parse error", e);
    }

    // An item that cannot be parsed is dropped and counted as done, so it cannot block the queue.
    if (uploadType == null) {
      Database.getInstance(this).removeData(pendingUpload);

      return true;
    }
    else
    {
      // Set to true after a successful save and removal, and set by the error handler on failure.
      // A cancelled save leaves it false, which leads to a snooze and a retry.
      final bolts.Capture<Boolean> tcs = new bolts.Capture<>(false);
      final UploadDataType finalType = uploadType;
      Task<Void> saveTask = uploadType.save(this).onSuccess(new Continuation<Void, Void>()
      {
        @Override
        public Void then(Task<Void> task)
        {
          Database.getInstance(UploadService.this).removeData(pendingUpload);
          AppLogger.info("UploadService upload deleted=" + stopwatch.toString());

          tcs.set(true);

          return null;
        }
      }, Database.executor).continueWith(new Continuation<Void, Void>()
      {
        @Override
        public Void then(Task<Void> task)
        {
          if (task.isFaulted())
          {
            String type = finalType.getType();

            boolean shouldFail = true;

            Exception error = task.getError();
            Account.reportError(UploadService.this, "Save", type, error, 3600);

            if (error instanceof AuthenticationStatusException)
            {
              AuthenticationStatusException apiError = (AuthenticationStatusException) error;
              shouldFail = true;
              // A 503 status keeps the item for retry. Any other status code leaves shouldFail
              // true, so the item is dropped.
              switch (apiError.statusCode)
              {
                case 503:
                  shouldFail = false;
              }
            }
            else if (error instanceof HttpRetryException
                || error instanceof SocketException
                || error instanceof InterruptedIOException
                || error instanceof UnknownHostException)
            {
              // Network errors are retried
              shouldFail = false;
            }
            else if (error instanceof RuntimeException)
            {
              // The run time exceptions are probably logic errors or programming mistakes
              AppLogger.warn("UploadService failed, reason=" + error.getClass().getSimpleName() + ": " + error.toString());
            }
            else
            {
              // Allow retry
              shouldFail = false;
              AppLogger.warn("UploadService retrying, reason=" + error.getClass().getSimpleName() + ": " + error.toString());
            }

            // Example: a RuntimeException or a 401 AuthenticationStatusException arrives here with
            // shouldFail true and the item is deleted. A SocketException or a 503 leaves the item
            // queued.
            if (shouldFail)
            {
              AppLogger.warn("UploadService bailing, reason=" + error.getClass().getSimpleName() + ": " + error.toString());
              Database.getInstance(UploadService.this).removeData(pendingUpload);
            }

            // True lets uploadLoop move on at once. False makes it snooze and then retry the same
            // oldest item.
            tcs.set(!shouldFail);
          }

          return null;
        }
      }, Database.executor);

      // Blocks the worker thread until both continuations have run on Database.executor, so tcs
      // holds its final value. An interrupt during this wait throws InterruptedException.
      saveTask.waitForCompletion();
      return tcs.get();
    }
  }

  @com.squareup.otto.Subscribe
  public void onNetworkConnectivityEvent(ConnectivityEvent connectivityEvent)
  {
    if (connectivityEvent.wifi || connectivityEvent.connected) {
      // Interrupt the thread to retry upload with a new network connection
      interruptUpload();
    }
  }
}
