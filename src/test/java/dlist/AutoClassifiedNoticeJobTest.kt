/*
 * Checks the auto-classification notice from the server data to its UI state, with SignedInDriver
 * signing in a user whose StubServer holds two drives. The drives are marked as classified
 * business by the work-hours rule, each with its own business value. The launcher is run to reach
 * MainDriveListActivity, and the drive list must first count both drives. The notice dialog is
 * then opened over it, and its view model's UI state must report both drives and the sum of their
 * values.
 */
package dlist

import android.Manifest
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.analytics2.SettingsManager
import app.syledor.ui.SyleDorDialogFragment
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.syledor.SyleDorDialogViewModel
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.google.gson.JsonObject
import com.squareup.picasso.PicassoProvider
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import testutil.SignedInDriver
import testutil.SignedInDriver.await
import testutil.serverDrive

/**
 * The auto-classification notice opened from the main screen's drive list counts this month's drives
 * the work-hours rule classified on the server and sums their business value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class AutoClassifiedNoticeJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
    }

    @After
    fun signOut() {
        // SettingsManager is reset before the driver signs out, so settings fetched in this test
        // do not reach the next one.
        SettingsManager.reset(context)
        driver.close()
    }

    @Test
    fun noticeShowsTheMonthsRuleClassifiedDrivesAndTheirValue() {
        // Two drives earlier this month, classified business by the work-hours rule (syleDor 1).
        val now = System.currentTimeMillis()
        // The first day of the current month at 00:00:00.000 local time.
        val monthStart = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Both drives must fall in this month and before now. Taking the later of the month start
        // and one hour ago keeps them there even early on day 1: at 00:20 on day 1, start is 00:00
        // and the step is 5 minutes.
        val start = maxOf(monthStart, now - 3_600_000)
        // The window is split into quarters: the first drive takes quarter 1 and the second
        // quarter 3, so they do not overlap and both end before now.
        val step = (now - start) / 4
        driver.server.addDrive(EMAIL, byRule(serverDrive("rule-1", start, start + step, 9.0), 4.5))
        // The business values 4.5 and 3.0 add up to the 7.5 score asserted below.
        driver.server.addDrive(EMAIL, byRule(serverDrive("rule-2", start + 2 * step, start + 3 * step, 6.0), 3.0))

        // The launcher routes a signed-in user who granted the permissions to the main screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        // The PicassoProvider content provider is set up by hand before any activity loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The launcher's next started activity is checked, then its intent is used to build the
        // main screen.
        val main = Shadows.shadowOf(launch).nextStartedActivity
        assertEquals(MainDriveListActivity::class.java.name, main.component!!.className)
        val activity = Robolectric.buildActivity(MainDriveListActivity::class.java, main).setup().get()
        await { activity.supportFragmentManager.fragments.any { it is DriveListFragment } }
        val list = activity.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        // The drive list learns of the month's two auto-classified drives.
        await { list.viewModel.syleDorCount.value == 2 }

        // The user opens the notice over the drive list.
        val notice = SyleDorDialogFragment.newInstance()
        notice.show(activity.supportFragmentManager, "SyleDorDialogFragment")
        await { notice.view != null }
        // The view model is looked up with the dialog as its owner, so this is the instance the
        // shown notice uses.
        val state = ViewModelProvider(notice)[SyleDorDialogViewModel::class.java].getUiState()
        await { state.value.frequentDrives != null }
        val summary = state.value.frequentDrives
        assertNotNull(summary)
        assertEquals(2, summary!!.driveCount)
        // The score is the sum of the two drives' business values, 4.5 + 3.0.
        assertEquals(7.5, summary.score, 0.001)
        assertEquals(2, summary.category!!.totalDrives)
    }

    /**
     * Adds state 1, category 2 and syleDor 1 to the server drive, plus a business default under
     * potentialValues; these are the fields the notice's counts and score are read from.
     */
    private fun byRule(drive: JsonObject, businessValue: Double) = drive.apply {
        addProperty("state", 1)
        addProperty("category", 2)
        addProperty("syleDor", 1)
        add("potentialValues", JsonObject().apply {
            add("business", JsonObject().apply { addProperty("default", businessValue) })
        })
    }

    private companion object {
        const val EMAIL = SignedInDriver.EMAIL
    }
}
