package device

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import app.callback3.ErrorCallback
import app.callback3.InferredEventCallback
import app.callback3.ResultCallback
import app.callback3.ServiceEventCallback
import app.event.ArrivalEvent
import app.event.DepartureEvent
import app.event.DriveNotes
import app.event.Event
import app.event.Signal
import app.event.Waypoint
import app.service.ForegroundNotification
import app.service.ServiceHolder
import com.cyronia.mileiq.torrorio.internal.DriveEventBroadcastReceiver
import com.cyronia.mileiq.torrorio.service.DriveService
import com.cyronia.mileiq.torrorio.util.GsonProvider
import com.cyronia.mileiq.torrorio.util.TorroRioUtil
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationResult
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import powersaver.PowerSaverUtil
import torrorio.remote.DriveSettingsManager

/**
 * Detection as the app runs it: the engine binds the drive service, fixes and activity transitions
 * come in through the broadcast receiver, and the state machine turns them into a trip.
 */
@RunWith(RobolectricTestRunner::class)
class DriveDetectionTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val states = CopyOnWriteArrayList<DriveNotes>()
    private val departures = CopyOnWriteArrayList<DepartureEvent>()
    private val arrivals = CopyOnWriteArrayList<ArrivalEvent>()

    @Before
    fun setUp() {
        app.deleteFile("DriveState.dsm")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val binder = Robolectric.buildService(DriveService::class.java).create().get().onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DriveService::class.java), binder)
    }

    @After
    fun tearDown() {
        ServiceHolder.service = null
    }

    private fun newEngine(): TorroRioEngine {
        val inferred = object : InferredEventCallback {
            override fun onArrival(arrivalEvent: ArrivalEvent) { arrivals.add(arrivalEvent) }
            override fun onWaypoint(event: Waypoint) {}
            override fun onDeparture(departureEvent: DepartureEvent) { departures.add(departureEvent) }
        }
        val config = TorroRioConfig(
            app, TorroRioUtil(), null, DriveSettingsManager(GsonProvider.getGson(), null),
            listOf(object : ServiceEventCallback { override fun handleEvent(event: Signal) {} }),
            listOf(object : ErrorCallback { override fun handleError(error: Event) {} }),
            listOf(inferred), emptyList(),
            listOf(object : ResultCallback { override fun onResult(driveNotes: DriveNotes) { states.add(driveNotes) } }),
            object : ForegroundNotification {
                override fun createNotification() = android.app.Notification()
                override fun getNotificationId() = 1300
            })
        return TorroRioEngine(config)
    }

    private fun fix(lat: Double, lng: Double): Intent {
        val location = Location("fused").apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
        }
        return Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(location)))
    }

    private fun vehicle(transition: Int): Intent {
        val event = ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, transition, SystemClock.elapsedRealtimeNanos())
        return Intent().also {
            SafeParcelableSerializer.serializeToIntentExtra(ActivityTransitionResult(listOf(event)), it,
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        }
    }

    private fun deliver(intent: Intent) {
        Thread.sleep(5)
        DriveEventBroadcastReceiver().onReceive(app, intent)
    }

    private fun awaitState(type: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (states.none { it.currentState == type } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("state $type not reached: $states", states.any { it.currentState == type })
    }

    @Test
    fun stillDrivingStillRecordsOneTrip() {
        PowerSaverUtil.setTrackingActive(app) // detection was on when the app started
        newEngine()
        shadowOf(Looper.getMainLooper()).idle()

        deliver(fix(47.6062, -122.3321))
        awaitState(1) // first fix accepted: staying
        deliver(vehicle(ActivityTransition.ACTIVITY_TRANSITION_ENTER))
        awaitState(3) // departed, in transit
        deliver(fix(47.6200, -122.3500))
        deliver(fix(47.6400, -122.3700))
        deliver(fix(47.6600, -122.3900))
        deliver(vehicle(ActivityTransition.ACTIVITY_TRANSITION_EXIT))
        awaitState(2) // arrived

        assertEquals(1, departures.size)
        assertEquals(1, arrivals.size)
        val trip = arrivals[0]
        assertEquals(departures[0].id, trip.id)
        assertEquals(4, trip.waypoints.size)
        assertEquals(47.6062, trip.waypoints.first().location.latitude, 1e-6)
        assertEquals(47.6600, trip.waypoints.last().location.latitude, 1e-6)
    }
}
