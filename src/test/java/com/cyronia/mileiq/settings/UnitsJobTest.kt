/*
 * Follows a signed-in user with one drive from the launcher to the drive list, into the settings
 * screen to switch units, and back through the side menu. After the switch it checks the server's
 * User object, UserManager and the row's summary. It also checks the distance the list's row shows
 * before and after. shownDistance lays the drive list out by hand and reads its first row with a
 * drive; tappable finds the view inside a row that takes a click.
 */
package com.cyronia.mileiq.settings

import android.Manifest
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.ui.binding.AccountSettingsBinding2
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListAdapter
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.google.gson.JsonObject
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
import preferences.SettingsFragment
import testutil.SignedInDriver
import testutil.SignedInDriver.await
import testutil.serverDrive

/**
 * The units row of the settings screen (J17): switched to kilometres, the choice is kept on the
 * user, saved on the server, and the drive list shows its drive's distance in kilometres.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class UnitsJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signInWithADrive() {
        driver = SignedInDriver(context)
        val now = System.currentTimeMillis()
        // The drive runs from 2,400,000 ms to 1,800,000 ms before now, so it starts 40 minutes ago
        // and lasts 10. The list first shows its 10.0 as "10.0".
        driver.server.addDrive(SignedInDriver.EMAIL, serverDrive("drive-1", now - 2_400_000, now - 1_800_000, 10.0))
        // The launcher routes a signed-in user who granted the permissions to the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        // The test host creates no content provider of the manifest on its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun signOut() {
        SettingsManager.reset(context)
        driver.close()
    }

    @Test
    fun unitsSwitchedToKilometresAreSavedAndTheDriveListShowsKilometres() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The main screen is built from the intent the launcher started, so it opens the way the
        // launcher routes this user.
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        await { shownDistance(main) != null }
        assertEquals("10.0", shownDistance(main))

        main.launchSettingsScreen()
        // Waits until the settings fragment has a view, since the rows are read from that view.
        await { main.supportFragmentManager.fragments.any { it is SettingsFragment && it.view != null } }
        val settings = main.supportFragmentManager.fragments.first { it is SettingsFragment } as SettingsFragment
        val units = AccountSettingsBinding2.bind(settings.requireView()).aboutItem // useMetricUnitsView
        val summary = units.findViewById<TextView>(R.id.subTitleTextView)
        assertEquals(context.getString(R.string.settings_units_system_off_summary), summary.text.toString())

        // The row itself may have no click listener; tappable finds the first view in it, depth
        // first, that has one.
        tappable(units)!!.performClick()
        await { serverUser().has("useMetric") && serverUser().get("useMetric").asBoolean }
        assertTrue(serverUser().get("useMetric").asBoolean)
        assertTrue(UserManager.usesMetric())
        assertEquals(context.getString(R.string.settings_units_system_on_summary), summary.text.toString())

        // Back to the drive list by the side menu's first row: 10 miles show as 16.1 km.
        val menu = main.findViewById<RecyclerView>(R.id.leftmenu_list)
        // measure(0, 0) is an UNSPECIFIED spec of size 0. The fixed 1080 by 20000 layout then
        // gives the menu room to create its rows, so position 0 has a view holder.
        menu.measure(0, 0)
        menu.layout(0, 0, 1080, 20000)
        tappable(menu.findViewHolderForAdapterPosition(0)!!.itemView)!!.performClick()
        // Worked: 10 miles times 1.609344 is 16.09 km, which shows to one decimal as 16.1.
        await { shownDistance(main) == "16.1" }
        assertEquals("16.1", shownDistance(main))
    }

    /** The distance the drive list's one row shows, null while there is no such row. */
    private fun shownDistance(main: MainDriveListActivity): String? {
        val fragment = main.supportFragmentManager.fragments.firstOrNull { it is DriveListFragment && it.view != null } ?: return null
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler)
        // The test's looper runs no frames: the list is laid out by hand.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        // Only DriveViewHolder rows that hold a drive count; other holders, and rows without a
        // drive, are passed over.
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<DriveListAdapter.DriveViewHolder>().firstOrNull { it.drive != null }
        // Every step is null-safe, so a missing holder, binding or text gives null and the callers
        // keep waiting.
        return row?.driveItemView?.binding?.dateText?.text?.toString()
    }

    private fun tappable(view: View): View? {
        // The search is depth first: the view itself wins over its children, and earlier children
        // over later ones. It gives null when nothing in the tree has a click listener.
        if (view.hasOnClickListeners()) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) tappable(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    private fun serverUser(): JsonObject =
        driver.server.objects("User").first { it.get("objectId").asString == driver.userId }
}
