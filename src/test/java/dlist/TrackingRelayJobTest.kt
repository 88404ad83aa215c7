/*
 * Gives drive detection what it needs under Robolectric: location and motion permissions, an
 * exemption from battery optimisation, and a bound DriveService. It then checks how
 * DriveSyncManager's state reaches the app. One test toggles sync while the drive list is open and
 * follows the paused item in drivesAdapter.currentList, up to its card's button. The other sets a
 * resume alarm, signs out, fires the alarm's receiver by hand and checks that detection stays off.
 * signOut clears ServiceHolder.service before closing the driver, so the next test does not find
 * this test's service.
 */
package dlist

import app.analytics2.UserManager
import com.cyronia.mileiq.service.receivers.AutoResumeAlarmReceiver
import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.os.PowerManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.drivelist.DriveListItem
import app.drivelist.bridge.DriveListAdapter
import com.cyronia.mileiq.R
import app.service.ServiceHolder
import app.trip.prefs.DriveSyncManager
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.torrorio.service.DriveService
import com.squareup.picasso.PicassoProvider
import java.time.Duration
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
import testutil.SignedInDriver
import testutil.SignedInDriver.await

/**
 * Drive detection stopped by its engine while the drive list is open: the engine's tracking change
 * reaches the list, which then shows its card telling that detection is paused; the card's button
 * turns it back on. Signing out stops detection, and a pause's resume alarm going off afterwards
 * leaves it stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class TrackingRelayJobTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signIn() {
        driver = SignedInDriver(app)
        // What the system gives detection: location, motion, no battery optimisation, the bound service.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        // The app is marked as ignoring battery optimisations, so detection is not held back by
        // it.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // The service is created and bound with a null intent; its binder is then registered so
        // that a bindService call for DriveService's component gets this binder.
        val binder = Robolectric.buildService(DriveService::class.java).create().get().onBind(null)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DriveService::class.java), binder)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun signOut() {
        // ServiceHolder.service lives outside the test instance, so it is cleared here, before the
        // driver closes.
        ServiceHolder.service = null
        driver.close()
    }

    @Test
    fun detectionStoppedByTheEngineShowsThePausedCardInTheOpenDriveList() {
        val detection = DriveSyncManager.getInstance()
        // Tracking is turned on, and the test waits for it, before the screen opens, so the list
        // starts without a paused item.
        detection.setSyncEnabled(app, true)
        await { detection.isTracking(app) }
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        await { main.supportFragmentManager.fragments.any { it is DriveListFragment } }
        val list = main.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        // The list's contents are the failure message, so a wrong item shows up in the report.
        assertFalse(list.drivesAdapter.currentList.toString(), list.drivesAdapter.currentList.any { it is DriveListItem.TorroRioPaused })

        // Tracking is turned off only after the list is open, so the paused item can come only
        // from the change reaching the live list.
        detection.setSyncEnabled(app, false)
        await { list.drivesAdapter.currentList.any { it is DriveListItem.TorroRioPaused } }
        assertTrue(list.drivesAdapter.currentList.toString(), list.drivesAdapter.currentList.any { it is DriveListItem.TorroRioPaused })

        // The card's button turns detection back on, and the card goes.
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.drivesRecycler)
        // Laid out by hand so the recycler binds the card's view holder.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        // single() fails if no paused card is bound or if more than one is.
        val card = (0 until recycler.childCount).map { recycler.getChildViewHolder(recycler.getChildAt(it)) }
            .filterIsInstance<DriveListAdapter.TorroRioViewHolder>().single()
        // The card's title names the pause.
        assertEquals(app.getString(R.string.warning_pause_tracking_title), card.itemView.findViewById<TextView>(R.id.title).text.toString())
        card.torroRioItemView.actionButton.performClick()
        // Both conditions are awaited together, because detection may come back on before the list
        // drops the card.
        await { detection.isTracking(app) && list.drivesAdapter.currentList.none { it is DriveListItem.TorroRioPaused } }
        assertTrue(detection.isTracking(app))
        assertFalse(list.drivesAdapter.currentList.toString(), list.drivesAdapter.currentList.any { it is DriveListItem.TorroRioPaused })
        // The screen's snackbar animations run here, not in the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    @Test
    fun signingOutStopsDetection() {
        val detection = DriveSyncManager.getInstance()
        detection.setSyncEnabled(app, true)
        await { detection.isTracking(app) }

        // A pause's resume alarm is still set when the user signs out.
        AutoResumeAlarmReceiver.scheduleAlarm(app, System.currentTimeMillis() + 3_600_000)

        UserManager.logout(app)
        // Sign-out turns detection off asynchronously, so the test waits for it.
        await { !detection.isTracking(app) }
        // The receiver is fired directly with a null intent, as the alarm going off would fire it;
        // detection must stay off afterwards.
        AutoResumeAlarmReceiver().onReceive(app, null)
        assertFalse(detection.isTracking(app))
    }
}
