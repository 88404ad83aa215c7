/*
 * Follows notifications and deep links into the app's screens. setUp clears WorkManager's static
 * instances, signs in, makes the test process the app's own process, marks the network online and
 * validated, grants location, activity and notification permissions and registers the image
 * loader's provider. tearDown resets settings and served flags, closes the driver and clears
 * WorkManager again. One test enqueues the unclassified-drive count and follows the posted
 * reminder through the launcher to the drive list. Another follows two links, and the third turns
 * the calendar feature on, supplies a calendar provider and follows the older settings screen's
 * calendar row to the calendar list.
 */
package misc

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import app.analytics2.SettingsManager
import app.calendar.SelectedCalendars
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.activities.CalendarActivity
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.activities.NotificationsActivity
import com.cyronia.mileiq.activities.PushNotificationsActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.service.service.FirebaseUnclassifiedDriveCountWorker
import com.cyronia.mileiq.settings.AccountSettingsFragment
import com.google.gson.JsonPrimitive
import com.launchdarkly.sdk.android.LDClient
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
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
import testutil.SignedInDriver
import testutil.SignedInDriver.EMAIL
import testutil.SignedInDriver.await
import testutil.serverDrive

/**
 * Where the app's notifications and the drive list's notification deep links lead: a posted
 * notification opens the launcher, which takes a signed-in user to the drive list; the
 * "notifications" and "email_communications" links open the push and e-mail notification screens;
 * the older settings screen's calendar row opens the device's calendars.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class NotificationLinksJobTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun setUp() {
        // Cleared before the driver is built, so WorkManager is created afresh for this test's
        // application.
        resetWorkManager()
        driver = SignedInDriver(app)
        // The app's own process, where WorkManager runs its work; online; permissions granted.
        app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.packageName)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // INTERNET and VALIDATED are both set on the active network, so a connectivity check on
        // either capability finds it online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.POST_NOTIFICATIONS)
        // The image loader's provider supplies the context its singleton needs, so screens that
        // load images can build it.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        // Settings, served flags and WorkManager are static and outlive the application, so each
        // is reset for the next test to start clean.
        SettingsManager.reset(app)
        LDClient.SERVED.clear()
        driver.close()
        resetWorkManager()
    }

    /** WorkManager is a static singleton bound to the first test's app. */
    private fun resetWorkManager() {
        // Both the delegated and the default instance are cleared. The field names are private to
        // the library, so if either is renamed, getDeclaredField throws NoSuchFieldException.
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun unclassifiedDrivesNotificationOpensTheDriveListThroughTheLauncher() {
        val now = System.currentTimeMillis()
        // Two drives that ended 30 and 15 minutes ago (1,800,000 and 900,000 ms); these give the
        // expected count of 2.
        driver.server.addDrive(EMAIL, serverDrive("drive-1", now - 2_400_000, now - 1_800_000, 7.5))
        driver.server.addDrive(EMAIL, serverDrive("drive-2", now - 1_200_000, now - 900_000, 4.0))
        // A drive's end queues the count (TorroRioListener.onDriveEnded); the work posts the reminder.
        FirebaseUnclassifiedDriveCountWorker.enqueueCount(app)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // A lambda, because the work posts the notification after enqueueCount returns; only a
        // notification on the classification-reminder channel counts.
        val reminder = { notifications.allNotifications.firstOrNull { it.channelId == "com.cyronia.mileiq.CHANNEL_CLASSIFICATION_REMINDERS" } }
        await { reminder() != null }

        // Tapping it: the system resolves its implicit intent to the launcher.
        reminder()!!.contentIntent.send()
        // send() records the pending intent's activity start on the application shadow, and the
        // intent is taken from there once.
        val tapped = shadowOf(app).nextStartedActivity
        // resolveActivity with no flags must land on LaunchActivity, so the launch below uses the
        // same intent that a tap would deliver.
        assertEquals(LaunchActivity::class.java.name, app.packageManager.resolveActivity(tapped, 0)?.activityInfo?.name)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, tapped).setup().get()

        // The signed-in user lands on the drive list, which gets the notification's action and extras.
        val list = shadowOf(launch).nextStartedActivity
        assertEquals(MainDriveListActivity::class.java.name, list.component!!.className)
        // The action, the source and the count must survive the launcher's hand-off; the count of
        // 2 matches the two drives added above.
        assertEquals("com.cyronia.mileiq.ACTION_NOTIFICATION", list.action)
        assertEquals("Unclassified Drives Notification", list.getStringExtra("EXTRA_SOURCE"))
        assertEquals(2, list.getIntExtra("EXTRA_UNCLASSIFIED_DRIVES_COUNT", 0))
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, list).setup().get()
        await { main.supportFragmentManager.fragments.any { it is DriveListFragment } }
        val drives = main.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        // The list fills from the server after setup, so its adapter is polled until both drives
        // are there.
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
        // The controller is kept so that a second intent can reach this same running activity.
        val controller = Robolectric.buildActivity(MainDriveListActivity::class.java, list).setup()
        // lastStarted drains every started intent, so any earlier start cannot hide the screen the
        // link opened.
        assertEquals(PushNotificationsActivity::class.java.name, lastStarted(controller.get()))

        // A later link to the open drive list.
        controller.newIntent(Intent(list).setData(Uri.parse("mileiq-scheme://email_communications")))
        assertEquals(NotificationsActivity::class.java.name, lastStarted(controller.get()))
    }

    @Test
    fun calendarRowOfTheOlderSettingsScreenListsTheDevicesCalendarsByAccount() {
        // The server turns the calendar feature on; the device holds two accounts' calendars.
        driver.server.setSetting("showCalendarFeatureAndroid", JsonPrimitive(0))
        // Settings are fetched again so the new value reaches the app; the wait below reads the
        // outcome instead of the returned task.
        SettingsManager.getInstance().fetchSettings(app, true, true)
        await { SettingsManager.getInstance().shouldShowCalendarFeature(app) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Registered under the calendar authority so the calendar screen's queries reach
        // DeviceCalendars; the read permission is granted just before.
        Robolectric.setupContentProvider(DeviceCalendars::class.java, CalendarContract.AUTHORITY)

        // The older settings screen (the new one turned off), its calendar row tapped.
        LDClient.SERVED["miq.settings.new-settings-screen-enabled.android"] = false
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        main.launchSettingsScreen()
        await { settingsOf(main) != null }
        // The row is looked up by its preference key; the visibility check ties it to the feature
        // switched on above.
        val row = settingsOf(main)!!.findPreference<Preference>("prefs_calendar_settings")!!
        assertTrue(row.isVisible)
        row.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, opened.component!!.className)

        // One section per account, its calendars under it (a blank display name shows the name).
        val list = Robolectric.buildActivity(CalendarActivity::class.java, opened).setup().get().window.decorView
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // Five items: two account headers and three calendars, one under the first account and two
        // under the second.
        await { (list.adapter?.itemCount ?: 0) == 5 }
        list.measure(0, 0)
        // Laid out 4000 high so that all five rows are attached as children, because the rows are
        // read from the list's children.
        list.layout(0, 0, 1080, 4000)
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as ViewGroup).getChildAt(0) as TextView }
        // Each account is followed by its own calendars, in the order the provider returns them.
        assertEquals(listOf("ada@home.example", "Family", "ada@work.example", "Meetings", "travel"), rows.map { it.text.toString() })
        // Ticking a calendar selects it.
        rows[3].performClick()
        assertEquals(listOf("2"), SelectedCalendars.getSelectedCalendars(app))
    }

    /**
     * Null until AccountSettingsFragment is attached and has added its child under the hosting
     * tag; the nullable cast lets the wait poll it.
     */
    private fun settingsOf(main: MainDriveListActivity): PreferenceFragmentCompat? =
        main.supportFragmentManager.fragments.firstOrNull { it is AccountSettingsFragment }
            ?.childFragmentManager?.findFragmentByTag("MILE_IQ_UNIFIED_SETTINGS_HOSTED_CHILD_FRAGMENT") as PreferenceFragmentCompat?

    /** The device's calendar provider, which the test host lacks: calendars of two accounts. */
    class DeviceCalendars : ContentProvider() {
        // Each map is keyed by calendar column name, with ids as longs.
        private val calendars = listOf(
            mapOf(Calendars._ID to 1L, Calendars.NAME to "family", Calendars.ACCOUNT_NAME to "ada@home.example", Calendars.CALENDAR_DISPLAY_NAME to "Family"),
            mapOf(Calendars._ID to 2L, Calendars.NAME to "meetings", Calendars.ACCOUNT_NAME to "ada@work.example", Calendars.CALENDAR_DISPLAY_NAME to "Meetings"),
            mapOf(Calendars._ID to 3L, Calendars.NAME to "travel", Calendars.ACCOUNT_NAME to "ada@work.example", Calendars.CALENDAR_DISPLAY_NAME to ""))

        override fun onCreate() = true
        // Ignores the uri, selection, arguments and sort order and always returns all three
        // calendars. Each row takes its values in projection order, and a column that a calendar's
        // map lacks gives null.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(projection).apply { calendars.forEach { row -> addRow(projection!!.map { row[it] }) } }
        // No writes: inserts return null, and deletes and updates report zero rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * nextStartedActivity removes one intent per call and returns null once none is left, which
     * ends the sequence. The last element is therefore the most recent start, or null if nothing
     * started.
     */
    private fun lastStarted(activity: MainDriveListActivity): String? =
        generateSequence { shadowOf(activity).nextStartedActivity }.lastOrNull()?.component?.className
}
