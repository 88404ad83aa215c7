/*
 * One test leaves this month empty and puts two drives at noon on the 15th of last month. It then
 * opens the main screen through the launcher and checks the empty view's prompt: its button text
 * and the money subtitle. Clicking the button puts a new DriveListFragment in place, which shows
 * last month's drives with the unit on their cards. The driver is made when the test instance is
 * built and closed after the test.
 */
package dlist

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.unitSourceName
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListAdapter
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.drivelist.unclassified.view.DrivesListEmptyView
import com.squareup.picasso.PicassoProvider
import java.util.Calendar
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * With no drive this month and last month's drives left unclassified on the server, the drive
 * list's empty screen prompts to classify last month, and its button switches the list to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class PreviousMonthJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val driver = SignedInDriver(context)

    @After
    fun signOut() {
        driver.close()
    }

    @Test
    fun emptyScreenPromptsForLastMonthAndSwitchesToIt() {
        // Setting day 15 at hour 12 before stepping back a month keeps both drives mid-month, far
        // from either month boundary, whatever today's date is.
        val lastMonth = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 15); set(Calendar.HOUR_OF_DAY, 12); add(Calendar.MONTH, -1) }
        val start = lastMonth.timeInMillis
        // Two drives of 10 miles at the stand-in's business rate of 0.70 a mile: 14 to classify.
        driver.server.addDrive(SignedInDriver.EMAIL, serverDrive("last-1", start, start + 600_000, 10.0))
        // The second drive starts an hour after the first and also lasts ten minutes (600_000 ms).
        driver.server.addDrive(SignedInDriver.EMAIL, serverDrive("last-2", start + 3_600_000, start + 4_200_000, 10.0))

        // Permissions are granted before launch, so the screens do not stop to ask for them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The main activity is built from the intent the launcher started, as it would be on a
        // real launch.
        val activity = Robolectric.buildActivity(MainDriveListActivity::class.java, Shadows.shadowOf(launch).nextStartedActivity).setup().get()
        await { activity.supportFragmentManager.fragments.any { it is DriveListFragment } }
        val fragment = activity.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment

        val empty = fragment.requireView().findViewById<DrivesListEmptyView>(R.id.drivesListEmptyView)
        val button = empty.findViewById<Button>(R.id.classifyMonthDrivesButton)
        // The empty view and its button show from the layout on; the prompt is in once the month
        // totals answer and its subtitle is set.
        await { empty.visibility == View.VISIBLE && button.visibility == View.VISIBLE && empty.findViewById<TextView>(R.id.previousMonthDrivesText).text.isNotEmpty() }
        // The month name uses the default locale, as the string resource is formatted with it; the
        // !! fails the test if no name is given.
        val monthName = lastMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())!!
        assertEquals(context.getString(R.string.drives_list_classify_previous_month, monthName), button.text.toString())
        val subtitle = empty.findViewById<TextView>(R.id.previousMonthDrivesText).text.toString()
        // Only the start is checked: the unit source name, then 14 (two drives of 10 miles at
        // 0.70), then a space; the subtitle itself is the failure message.
        assertTrue(subtitle, subtitle.startsWith(unitSourceName() + "14 "))

        button.performClick()
        // The old fragment stays referenced, so the wait asks for a different DriveListFragment
        // that already holds both drives.
        await { activity.supportFragmentManager.fragments.any { it is DriveListFragment && it !== fragment && it.swipeAdapter.itemCount == 2 } }
        val shown = activity.supportFragmentManager.fragments.first { it is DriveListFragment && it !== fragment } as DriveListFragment
        assertEquals(setOf("last-1", "last-2"), shown.swipeAdapter.snapshot().items.map { it.id }.toSet())
        // The view model's selectedMonth is compared with Calendar's month field, so both count
        // months the same way.
        assertEquals(lastMonth.get(Calendar.MONTH), shown.activityViewModel.selectedMonth)
        // The card gives its distance's unit (the driver uses miles).
        val list = shown.requireView().findViewById<RecyclerView>(R.id.drivesRecycler).apply { measure(0, 0); layout(0, 0, 1080, 20000) }
        assertEquals(context.getString(R.string.drive_card_miles), (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<DriveListAdapter.DriveViewHolder>().first().driveItemView.binding.statusLabel.text.toString())
    }
}
