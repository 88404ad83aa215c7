/*
 * Runs the unclassified-count worker end to end under Robolectric. Two recent drives are put on
 * the signed-in user's server, and the notification settings screen is opened through the settings
 * screen. The worker is then enqueued once with the per-drive switch off and once with it on. The
 * helpers turn millis into the server's date objects, read the unique work's state and list the
 * notifications the shadow NotificationManager holds. Setup and teardown reset WorkManager's
 * singleton and report the device online, so each enqueue runs under this test's app.
 */
package com.cyronia.mileiq.service.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.NotificationsActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import testutil.SignedInDriver
import things.Routes
import app.ui.binding.AccountSettingsBinding2

/**
 * The count of unclassified drives after a drive ends (the worker the drive-end listener enqueues):
 * posted as the reminder notification while the user's drive notifications are on, not posted when
 * the user has switched them off in the notification settings. The settings are reached from the
 * main screen, which also loads the server settings the worker reads (in a process where no screen
 * has loaded them the worker fails: SettingsManager.isReportToOrgEnabled reads null settings).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class UnclassifiedDriveCountWorkerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun setUp() {
        resetWorkManager()
        driver = SignedInDriver(app)
        // The app's own process, where WorkManager runs its work, online (the work needs a network).
        app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.packageName)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    }

    @After
    fun tearDown() {
        driver.close()
        resetWorkManager()
    }

    /** WorkManager is a static singleton bound to the first test's app. */
    private fun resetWorkManager() {
        for (name in arrayOf("sDelegatedInstance", "sDefaultInstance")) {
            // Setting both static instances to null makes the next getInstance start from the
            // current app, not from one an earlier test built.
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /** An unclassified drive of this month that ended the given minutes ago. */
    private fun addDriveEndedAgo(minutes: Long) {
        // Worked: minutes 5 gives an end 300,000 ms before now; the start is another 300,000 ms
        // earlier, so each drive lasts five minutes.
        val ended = System.currentTimeMillis() - minutes * 60_000
        driver.server.addDrive(SignedInDriver.EMAIL, JsonObject().apply {
            add("startedAt", date(ended - 300_000))
            add("endedAt", date(ended))
            addProperty("googleDistance", 5.0)
            addProperty("timeZoneDiffInHours", 0.0)
        })
    }

    private fun date(millis: Long) = JsonObject().apply {
        // The date is written in the server's JSON form: a __type of Date and an iso string in UTC
        // with milliseconds, so millis 0 gives 1970-01-01T00:00:00.000Z.
        addProperty("__type", "Date")
        addProperty("iso", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis)))
    }

    /**
     * True only when exactly one work entry exists under the unique name and it has SUCCEEDED.
     */
    private fun finished() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UNCLASSIFIED_DRIVE_COUNT_WORK").get()
        .let { it.size == 1 && it[0].state == WorkInfo.State.SUCCEEDED }

    private fun posted(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun reminderFollowsTheUsersDriveNotificationSwitch() {
        addDriveEndedAgo(5)
        addDriveEndedAgo(10)

        // Switched off in the notification settings (main screen, settings, notifications): the
        // count runs and posts nothing.
        val settingsScreen = Routes.settings()
        val screen = Routes.open(settingsScreen, AccountSettingsBinding2.bind(settingsScreen.requireView()).phoneItem,
            NotificationsActivity::class.java)
        val settings = screen.supportFragmentManager
            .findFragmentByTag(NotificationsActivity.NotificationsFragment::class.java.simpleName) as PreferenceFragmentCompat
        val perDrive = settings.findPreference<SwitchPreference>("prefs_notifications_drive")!!
        // The switch starts on; the click turns it off before the worker reads it.
        assertTrue(perDrive.isChecked)
        perDrive.performClick()
        assertFalse(perDrive.isChecked)
        FirebaseUnclassifiedDriveCountWorker.enqueueCount(app)
        // Waiting for SUCCEEDED before counting notifications means a zero shows the run posted
        // nothing, not that it had not run yet.
        SignedInDriver.await { finished() }
        assertTrue(finished())
        assertEquals(0, posted().size)

        // Switched back on: the reminder names the two unclassified drives.
        perDrive.performClick()
        FirebaseUnclassifiedDriveCountWorker.enqueueCount(app)
        // This time the wait is for a notification, and exactly one must be posted for the two
        // drives.
        SignedInDriver.await { posted().isNotEmpty() }
        assertEquals(1, posted().size)
        // Quantity 2 picks the plural form for two and the second 2 fills in its count, matching
        // the two drives added above.
        assertEquals(app.resources.getQuantityString(R.plurals.notification_unclassified_drives, 2, 2),
            posted()[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
