/*
 * Runs the app under Robolectric from onboarding or sign-in to an uploaded drive, with
 * SignedInDriver supplying a signed-in user and a StubServer. setUp prepares the device:
 * permissions, an 80 % battery sticky broadcast, exemption from battery optimisation, a validated
 * internet network and a DriveService binder for bindService. The helpers build location and
 * in-vehicle transition intents in the extra formats Play Services uses. deliver() hands each one
 * to a new DriveEventBroadcastReceiver and drains the main looper. The tests poll
 * DriveSyncManager, WorkManager and the state file DriveState.dsm, and WorkManager's static
 * instances are cleared before and after each test.
 */
package device

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.lifecycle.ViewModelProvider
import app.prefs.PreferenceStore
import app.remote.RestApi
import app.service.ServiceHolder
import app.trip.prefs.DriveSyncManager
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.activities.ActivityRecognitionPermissionActivity
import com.cyronia.mileiq.signup.AuthorisationActivity
import com.cyronia.mileiq.signup.AuthorisationViewModel
import com.cyronia.mileiq.torrorio.internal.DriveEventBroadcastReceiver
import com.cyronia.mileiq.torrorio.service.DriveService
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationResult
import java.io.File
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import powersaver.PowerSaverUtil
import testutil.SignedInDriver

/**
 * Drive detection from the app's start: onboarding starts it, fixes and activity transitions
 * (delivered as Play Services delivers them, to the drive event receiver) make a trip, the trip is
 * uploaded to the stand-in server and comes back as an unclassified drive; boot restarts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class DriveDetectionTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun setUp() {
        // WorkManager's static instances are cleared before SignedInDriver is built, so this
        // test's app gets a new WorkManager and not the one bound to an earlier test's app.
        resetWorkManager()
        driver = SignedInDriver(app)
        // The app's own process, where WorkManager runs its work.
        app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.packageName)
        // The device: location granted and on, battery not optimised, online.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS)
        // Sticky broadcasts are kept and returned to later queries for ACTION_BATTERY_CHANGED, so
        // code reading the battery sees 80 of 100, that is 80 %.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities are attached to the active network, which has both INTERNET and
        // VALIDATED, so checks on the current network find a working connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // The service is created in the test's process and its binder is registered for its
        // component, so a bindService to DriveService gets this binder back without a real service
        // start.
        val binder = Robolectric.buildService(DriveService::class.java).create().get().onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DriveService::class.java), binder)
    }

    @After
    fun tearDown() {
        // The static ServiceHolder.service is cleared so the next test does not begin with this
        // test's value.
        ServiceHolder.service = null
        driver.close()
        // WorkManager is cleared again so work queued here cannot run against the next test's app.
        resetWorkManager()
    }

    /** WorkManager is a static singleton bound to the first test's app and graph. */
    private fun resetWorkManager() {
        // Both static fields are set to null through reflection; getDeclaredField throws if
        // WorkManagerImpl has no field of that name.
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun fix(lat: Double, lng: Double): Intent {
        // The location gets an accuracy of 5 m and the current wall-clock time as it is built.
        val location = Location("fused").apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
        }
        // The LocationResult goes under the extra key that Play Services uses for location pending
        // intents, so the receiver reads it as it would a real delivery.
        return Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(location)))
    }

    private fun vehicle(transition: Int): Intent {
        val event = ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, transition, SystemClock.elapsedRealtimeNanos())
        return Intent().also {
            // The result is stored as a SafeParcelable in the transition-result extra, the form
            // ActivityTransitionResult reads back from an intent.
            SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(event)), it,
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        }
    }

    /** As the system delivers a Play Services pending intent: a new receiver each time. */
    private fun deliver(intent: Intent) {
        // fix() builds its intent, and takes System.currentTimeMillis, only after the previous
        // delivery's sleep. Successive locations are therefore at least 5 ms apart.
        Thread.sleep(5)
        DriveEventBroadcastReceiver().onReceive(app, intent)
        // Draining the main looper runs whatever the receiver posted before the next event is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A getter, so each read makes a new File for the state the drive detection writes to the
     * app's files directory.
     */
    private val stateFile get() = File(app.filesDir, "DriveState.dsm")

    @Test
    fun afterOnboardingADriveFromFixesIsUploadedAndListedAsUnclassified() {
        // The last onboarding step, with activity recognition granted, starts detection.
        Robolectric.buildActivity(ActivityRecognitionPermissionActivity::class.java,
            ActivityRecognitionPermissionActivity.createIntent(app)).setup()
        // Detection starts asynchronously after the activity's setup, so the test waits on
        // isTracking before it asserts it.
        SignedInDriver.await { DriveSyncManager.getInstance().isTracking(app) }
        assertTrue(DriveSyncManager.getInstance().isTracking(app))

        deliver(fix(47.6062, -122.3321)) // parked at home
        // The vehicle ENTER is held back until the home location has been written as
        // lastStayLocation, so the trip has a start point.
        SignedInDriver.await { stateFile.exists() && stateFile.readText().contains("lastStayLocation") }
        // ENTER, three locations moving north-west, then EXIT make one trip. No location follows
        // EXIT, so the last one, 47.66, becomes the trip's end.
        deliver(vehicle(ActivityTransition.ACTIVITY_TRANSITION_ENTER))
        deliver(fix(47.6200, -122.3500))
        deliver(fix(47.6400, -122.3700))
        deliver(fix(47.6600, -122.3900))
        deliver(vehicle(ActivityTransition.ACTIVITY_TRANSITION_EXIT)) // parked at work

        // The trip is queued and sent once: the upload work succeeds (it is not left to retry).
        val uploads = { WorkManager.getInstance(app).getWorkInfosByTag("NETWORK_REQUEST").get().map { it.state } }
        SignedInDriver.await { uploads() == listOf(WorkInfo.State.SUCCEEDED) }
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), uploads())
        val now = Calendar.getInstance()
        // The query asks for the current month and year straight from Calendar, whose MONTH is
        // zero-based.
        val task = RestApi.driveService().getUnclassifiedDrives(app, now.get(Calendar.MONTH), now.get(Calendar.YEAR), 0, 50)
        SignedInDriver.await { task.isCompleted }
        val drive = task.result.single()
        // A state of 0 is what this test takes as unclassified.
        assertEquals(0, drive.state)
        // The start and end latitudes are checked to 1e-4 degrees against the first (home) and
        // last locations delivered.
        assertEquals(47.6062, drive.startLoc.latitude, 1e-4)
        assertEquals(47.6600, drive.endLoc.latitude, 1e-4)
        // The uploaded TransitData object holds exactly one metadata record, whose OS string must
        // name this Android release and whose country code must have two characters.
        val metadata = driver.server.objects("TransitData").single().getAsJsonObject("metadata")
        assertEquals(listOf("Android ${Build.VERSION.RELEASE}", 2), listOf(metadata["osNameVersion"].asString, metadata["countryCode"].asString.length))
    }

    @Test
    fun signInWithOnboardingDoneStartsTheDetectionThatWaitedForIt() {
        // The app started signed out, so detection waits for the sign-in.
        assertTrue(DriveSyncManager.getInstance().isStartPending(app))
        PreferenceStore.putBoolean(app, "PREFS_DRIVE_SEEN", true, true) // onboarding was done before
        val auth = Robolectric.buildActivity(AuthorisationActivity::class.java).setup().get()
        // The sign-in has succeeded (SignedInDriver): the screen moves on.
        ViewModelProvider(auth)[AuthorisationViewModel::class.java].navigateTo(AuthorisationViewModel.Destination.Loading(true))
        SignedInDriver.await { DriveSyncManager.getInstance().isTracking(app) }

        assertTrue(DriveSyncManager.getInstance().isTracking(app))
        assertFalse(DriveSyncManager.getInstance().isStartPending(app))
        auth.finish()
        // The background calls this start set off finish against this test's server (a late one,
        // with this token, would reach the next test's server and sign its driver out).
        SignedInDriver.await { false }
    }

    @Test
    fun bootRestartsDetection() {
        // Detection was on before the restart; the new process has not bound the drive service.
        PowerSaverUtil.setTrackingActive(app)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        // generateSequence stops at the first null, so this drains every service start recorded
        // since the broadcast. The assertion message lists their class names.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.toString(), DriveService::class.java.name in started)
        // The restarted state machine takes the next fix as where the phone stays.
        deliver(fix(47.6062, -122.3321))
        // The state file holding 47.6062 shows the restarted detection received the location and
        // stored it.
        SignedInDriver.await { stateFile.exists() && stateFile.readText().contains("47.6062") }
        assertTrue(stateFile.readText().contains("47.6062"))
    }
}
