/*
 * Runs the real drive-list screen under Robolectric against a local server seeded by each test,
 * then checks what the list and its header show. Each test first adds drives with server.addDrive.
 * It then opens the screen with openDriveList, which goes through the launcher into the main
 * activity. Last, it reads the fragment's swipeAdapter or views. The driver made in signIn owns
 * the server for one test; signOut resets SettingsManager so settings fetched in one test do not
 * reach the next, then closes the driver.
 */
package dlist

import android.Manifest
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.drivelist.frequentdrives.FrequentDrivesClassificationDialog
import app.ui.binding.AllDrivesBinding
import app.ui.binding.ScrollFormBinding2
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubserver.StubServer
import testutil.SignedInDriver
import testutil.SignedInDriver.await
import testutil.routeHistory
import testutil.serverDrive

/**
 * Rules of the main screen's drive list on drives stored in the stand-in server: the header's
 * money total after a classification, the list's place after the store changes, the card's map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class DriveListRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver
    private lateinit var server: StubServer
    private lateinit var fragment: DriveListFragment
    /**
     * Taken once per test, so every seeded drive's times are offsets from the same instant;
     * drive-3, for example, runs from 20 minutes before it (1_200_000 ms) to 15 minutes before
     * (900_000 ms).
     */
    private val now = System.currentTimeMillis()

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
        server = driver.server
        // The user's purposes are set to the defaults before any screen is opened.
        UserManager.getInstance().setPurposes(UserManager.buildDefaultPurposes(context))
    }

    @After
    fun signOut() {
        // Settings are reset before the driver closes, so a common-routes setting fetched by one
        // test is gone for the next.
        SettingsManager.reset(context)
        driver.close()
    }

    @Test
    fun aRouteDriveClassifiedAsBusinessRaisesTheHeadersMoneyByItsValue() {
        // Both drives ride a route that last month's drives classified as business twice in a row.
        // At the stand-in's business rate of 0.70 a mile drive-3 (10 miles) is worth 7, drive-1 (20
        // miles) 14.
        server.addDrive(EMAIL, serverDrive("drive-1", now - 7_200_000, now - 6_600_000, 20.0))
        server.addDrive(EMAIL, serverDrive("drive-3", now - 1_200_000, now - 900_000, 10.0))
        // The route history supplies the earlier business classifications the prompt is based on.
        routeHistory().forEach { server.addDrive(EMAIL, it) }
        // Waits for both of this month's drives to be rows before settings are forced.
        openDriveList(2)
        // The prompt depends on common routes being on, so settings are fetched anew and the test
        // waits for that flag before swiping.
        SettingsManager.getInstance().fetchSettings(context, true, true)
        await { SettingsManager.getInstance().areCommonRoutesEnabled() }
        // The header's end text is taken before the swipe so that every later change to it can be
        // watched.
        val total = AllDrivesBinding.bind(fragment.requireView()).driveItem.endText
        // dismissState is set before onSwiped is called directly with a right swipe, so no drag
        // gesture is needed; drive-3's row must be bound first, which holderOf ensures.
        fragment.swipeCallback.dismissState = 1
        fragment.swipeCallback.onSwiped(holderOf("drive-3"), ItemTouchHelper.RIGHT)
        // The prompt is found by its fragment tag among the list fragment's children; the header
        // reads $7 once drive-3 alone is business (10 miles × 0.70).
        await { fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") != null }
        await { total.text.toString() == "\$7" }

        // Saving the prompt classifies the route's other drive, drive-1, as business too.
        val shown = ArrayList<String>()
        // Only texts set after this point are recorded, so the $7 already shown is not in the list
        // unless it is set again.
        total.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { shown.add(s.toString()) }
        })
        val prompt = fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") as FrequentDrivesClassificationDialog
        ScrollFormBinding2.bind(prompt.requireView()).saveButton.performClick()
        // The list empties once both drives are classified, and the header ends at $21, which is
        // drive-3's 7 plus drive-1's 14.
        await { fragment.swipeAdapter.itemCount == 0 && shown.lastOrNull() == "\$21" }
        // A month-total fetch begun before the save may still answer 7; nothing else is shown.
        assertEquals(listOf("\$21"), shown.filter { it != "\$7" }.distinct())
    }

    @Test
    fun theListStaysAtTheNewestDriveWhenLaterPagesLoad() {
        // 25 drives a minute apart fill three of the list's pages of ten.
        for (i in 0 until 25) {
            // Drive i starts 2 + i minutes before now and ends 1.5 + i minutes before, so drive-0
            // is the newest and drive-24 the oldest, starting 26 minutes ago.
            server.addDrive(EMAIL, serverDrive("drive-$i", now - 120_000 - i * 60_000L, now - 90_000 - i * 60_000L, 7.5))
        }
        // Ten rows is the first page; the later pages arrive while the test waits.
        openDriveList(10)
        // The screen shows the first rows; each later page from the server changes the store, and
        // the list reloads around the place it shows.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler)
        // Measured and laid out by hand so the recycler binds rows and has a scroll position for
        // the reloads to keep.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Waits until the last page has arrived, since drive-24 is the oldest drive.
        await { fragment.swipeAdapter.snapshot().items.any { it.id == "drive-24" } }
        // The first item is still the newest drive after all three pages changed the store.
        assertEquals("drive-0", fragment.swipeAdapter.snapshot().items.first().id)
    }

    @Test
    fun aRoundTripsMapHasOneMarkerAndANotedDrivesHasTwo() {
        // A one-way drive with a note, and a round trip of two legs (one card, named by its first).
        server.addDrive(EMAIL, serverDrive("noted", now - 1_200_000, now - 900_000, 7.5).apply { addProperty("notes", "Client visit") })
        // The shared roundTripId makes out and back one trip; back also swaps its ends, so it
        // returns from where out went.
        server.addDrive(EMAIL, serverDrive("out", now - 7_200_000, now - 6_600_000, 7.5).apply { addProperty("roundTripId", "trip-1") })
        server.addDrive(EMAIL, back(serverDrive("back", now - 5_400_000, now - 4_800_000, 7.5)).apply { addProperty("roundTripId", "trip-1") })
        // Two rows are expected: the noted drive and the trip's single card.
        openDriveList(2)
        // Counts "&markers=" in each card's map URL; the !! fails the test if a card has no map
        // URL.
        val markers = fragment.swipeAdapter.snapshot().items.associate { it.id to Regex("&markers=").findAll(it.mapUrl!!).count() }
        assertEquals(mapOf("noted" to 2, "out" to 1), markers)
    }

    /** The launcher routes the signed-in user to the main screen, whose list shows [count] rows or more. */
    private fun openDriveList(count: Int) {
        // Location and activity-recognition permissions are granted before any activity starts, so
        // the screens see them as already given.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        // Picasso's provider is set up before the screens are built.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The intent the launcher started is used to build the main activity, so it opens with
        // whatever the launcher put in it.
        val main = Shadows.shadowOf(launch).nextStartedActivity
        val activity = Robolectric.buildActivity(MainDriveListActivity::class.java, main).setup().get()
        await { activity.supportFragmentManager.fragments.any { it is DriveListFragment } }
        fragment = activity.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        // Rows come from the server, so the test waits until at least count of them are in the
        // adapter.
        await { fragment.swipeAdapter.itemCount >= count }
    }

    /**
     * Changes the given object in place and returns it; startLoc and endLoc are swapped by way of
     * a temporary, and the end names are set to match the return leg.
     */
    private fun back(drive: JsonObject) = drive.apply {
        val start = get("startLoc"); add("startLoc", get("endLoc")); add("endLoc", start)
        addProperty("startLocName", "Office"); addProperty("endLocName", "Home")
    }

    /**
     * Returns the bound holder showing driveId, so a swipe can be passed a real view holder rather
     * than one built by hand.
     */
    private fun holderOf(driveId: String): DriveListAdapter.DriveViewHolder {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler)
        // The list is laid out by hand, tall enough for every row; a frame of the test's looper may
        // lay it out again at its small window size, so it is laid out once more before it is read.
        await { list.measure(0, 0); list.layout(0, 0, 1080, 20000); (0 until list.childCount).any { (list.getChildViewHolder(list.getChildAt(it)) as? DriveListAdapter.DriveViewHolder)?.drive?.id == driveId } }
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // Rows of other holder types are dropped; first throws if the drive's row is no longer
        // bound after the last layout.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<DriveListAdapter.DriveViewHolder>().first { it.drive?.id == driveId }
    }

    private companion object {
        /**
         * Every drive in these tests is stored under the signed-in driver's account.
         */
        const val EMAIL = SignedInDriver.EMAIL
    }
}
