package misc

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.work.impl.WorkManagerImpl
import app.analytics2.SettingsManager
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.activities.NotificationsActivity
import com.cyronia.mileiq.activities.PushNotificationsActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.service.service.FirebaseUnclassifiedDriveCountWorker
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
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
import testutil.SignedInDriver
import testutil.SignedInDriver.EMAIL
import testutil.SignedInDriver.await
import testutil.serverDrive

/**
 * Where the app's notifications and the drive list's notification deep links lead: a posted
 * notification opens the launcher, which takes a signed-in user to the drive list; the
 * "notifications" and "email_communications" links open the push and e-mail notification screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class NotificationLinksJobTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun setUp() {
        resetWorkManager()
        driver = SignedInDriver(app)
        // The app's own process, where WorkManager runs its work; online; permissions granted.
        app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.packageName)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        SettingsManager.reset(app)
        driver.close()
        resetWorkManager()
    }

    /** WorkManager is a static singleton bound to the first test's app. */
    private fun resetWorkManager() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun unclassifiedDrivesNotificationOpensTheDriveListThroughTheLauncher() {
        val now = System.currentTimeMillis()
        driver.server.addDrive(EMAIL, serverDrive("drive-1", now - 2_400_000, now - 1_800_000, 7.5))
        driver.server.addDrive(EMAIL, serverDrive("drive-2", now - 1_200_000, now - 900_000, 4.0))
        // The work reads the settings, which only a screen loads (MIQApplication loads none: a
        // process started for detection alone fails the work); here a screen had loaded them.
        SettingsManager.getInstance().fetchSettings(app, false, false)
        // A drive's end queues the count (TorroRioListener.onDriveEnded); the work posts the reminder.
        FirebaseUnclassifiedDriveCountWorker.enqueueCount(app)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val reminder = { notifications.allNotifications.firstOrNull { it.channelId == "com.cyronia.mileiq.CHANNEL_CLASSIFICATION_REMINDERS" } }
        await { reminder() != null }

        // Tapping it: the system resolves its implicit intent to the launcher.
        reminder()!!.contentIntent.send()
        val tapped = shadowOf(app).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, app.packageManager.resolveActivity(tapped, 0)?.activityInfo?.name)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, tapped).setup().get()

        // The signed-in user lands on the drive list, which gets the notification's action and extras.
        val list = shadowOf(launch).nextStartedActivity
        assertEquals(MainDriveListActivity::class.java.name, list.component!!.className)
        assertEquals("com.cyronia.mileiq.ACTION_NOTIFICATION", list.action)
        assertEquals("Unclassified Drives Notification", list.getStringExtra("EXTRA_SOURCE"))
        assertEquals(2, list.getIntExtra("EXTRA_UNCLASSIFIED_DRIVES_COUNT", 0))
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, list).setup().get()
        await { main.supportFragmentManager.fragments.any { it is DriveListFragment } }
        val drives = main.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        await { drives.swipeAdapter.itemCount == 2 }
        assertEquals(2, drives.swipeAdapter.itemCount)
    }

    @Test
    fun notificationLinksOpenThePushAndEmailNotificationScreens() {
        // A link reaches the drive list through the launcher, which hands its data on.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("mileiq-scheme://notifications"))).setup().get()
        val list = shadowOf(launch).nextStartedActivity
        assertEquals(MainDriveListActivity::class.java.name, list.component!!.className)
        val controller = Robolectric.buildActivity(MainDriveListActivity::class.java, list).setup()
        assertEquals(PushNotificationsActivity::class.java.name, lastStarted(controller.get()))

        // A later link to the open drive list.
        controller.newIntent(Intent(list).setData(Uri.parse("mileiq-scheme://email_communications")))
        assertEquals(NotificationsActivity::class.java.name, lastStarted(controller.get()))
    }

    private fun lastStarted(activity: MainDriveListActivity): String? =
        generateSequence { shadowOf(activity).nextStartedActivity }.lastOrNull()?.component?.className
}
