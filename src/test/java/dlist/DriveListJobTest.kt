package dlist

import android.Manifest
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.drivelist.bridge.BottomReportAdapter
import app.drivelist.delete.DeleteDriveDialog
import app.drives2.PersonalDrive
import app.ui.binding.CheckableOptionsBinding
import app.ui.binding.ScrollFormBinding2
import app.drivelist.frequentdrives.FrequentDrivesClassificationDialog
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListAdapter
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesConfirmationDialog
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeDialog
import com.google.gson.JsonObject
import com.squareup.picasso.PicassoProvider
import com.cyronia.mileiq.service.ServerConfig
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testutil.SignedInDriver
import testutil.SignedInDriver.await
import testutil.routeHistory
import testutil.serverDrive
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.activities.LaunchActivity
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowAlertDialog
import com.cyronia.mileiq.service.api.types.MonthStats
import report.ReportState
import stubserver.StubServer

/**
 * The main screen's drive list on drives stored in the stand-in server: listed, swiped to business
 * with a purpose and back with undo, deleted with a reason, joined.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class DriveListJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver
    private lateinit var server: StubServer
    private lateinit var fragment: DriveListFragment
    private val objectIds = HashMap<String, String>()

    @Before
    fun signInWithThreeDrives() {
        driver = SignedInDriver(context)
        server = driver.server
        UserManager.getInstance().setPurposes(UserManager.buildDefaultPurposes(context))
        val now = System.currentTimeMillis()
        // Drives 2 and 3 are ten minutes apart, so the later one can be joined to the earlier one.
        // Drives 1 and 3 go from Home to Office, a route last month's drives made frequent; drive 2 goes back.
        objectIds["drive-1"] = server.addDrive(EMAIL, serverDrive("drive-1", now - 7_200_000, now - 6_600_000, 7.5))
        objectIds["drive-2"] = server.addDrive(EMAIL, serverDrive("drive-2", now - 2_400_000, now - 1_800_000, 7.5).apply { val start = get("startLoc"); add("startLoc", get("endLoc")); add("endLoc", start) })
        objectIds["drive-3"] = server.addDrive(EMAIL, serverDrive("drive-3", now - 1_200_000, now - 900_000, 7.5))
        routeHistory().forEach { server.addDrive(EMAIL, it) }

        // The launcher routes a signed-in user who granted the permissions to the main screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION
        )
        // The test host creates no content provider of the manifest on its own.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val main = Shadows.shadowOf(launch).nextStartedActivity
        assertEquals(MainDriveListActivity::class.java.name, main.component!!.className)
        val activity = Robolectric.buildActivity(MainDriveListActivity::class.java, main).setup().get()
        await { activity.supportFragmentManager.fragments.any { it is DriveListFragment } }
        fragment = activity.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        await { fragment.swipeAdapter.itemCount == 3 }
    }

    @After
    fun signOut() {
        SettingsManager.reset(context)
        UserManager.getInstance().setMonthStats(null)
        driver.close()
    }

    @Test
    fun listShowsTheServersDrives() {
        assertEquals(setOf("drive-1", "drive-2", "drive-3"), fragment.swipeAdapter.snapshot().items.map { it.id }.toSet())
        // No drive here is a round trip: its card shows no round-trip label or ungroup button.
        val card = holderOf("drive-2").itemView
        assertTrue(card.isShown && !card.findViewById<View>(R.id.roundTripLabelText).isShown && !card.findViewById<View>(R.id.roundTripUngroupButton).isShown)
    }

    @Test
    fun aNoteWhoseSaveFailedIsKeptWhenTheParkingFeeIsSaved() {
        // The note is typed while the server is out of reach, the parking fee once it is back.
        ServerConfig.setServer("http://127.0.0.1:${ServerSocket(0).apply { close() }.localPort}")
        fragment.viewModel.updateNoteDescription("drive-2", "Client lunch")
        await { fragment.swipeAdapter.snapshot().items.first { it!!.id == "drive-2" }!!.notes?.description == "Client lunch" }
        ServerConfig.setServer(server.url())
        fragment.viewModel.updateParkingPrice("drive-2", "5")
        await { stored("drive-2").get("parkingFees")?.asDouble == 5.0 }
        assertEquals("Client lunch", stored("drive-2").get("notes")?.asString)
    }

    @Test
    fun swipeToBusinessWithPurposeClassifiesOnServerAndUndoBringsItBack() {
        val holder = holderOf("drive-2")
        fragment.swipeCallback.dismissState = 2
        fragment.swipeCallback.onSwiped(holder, ItemTouchHelper.RIGHT)
        await { fragment.childFragmentManager.findFragmentByTag("ClassifyPurposeDialog") != null }
        val dialog = fragment.childFragmentManager.findFragmentByTag("ClassifyPurposeDialog") as ClassifyPurposeDialog
        val purposes = dialog.requireView().findViewById<RecyclerView>(R.id.purposesRecycler)
        await { (purposes.adapter?.itemCount ?: 0) > 1 }
        purposes.measure(0, 0)
        purposes.layout(0, 0, 1080, 20000)
        purposes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        await { stored("drive-2").get("state").asInt == 1 }
        val classified = stored("drive-2")
        assertEquals(2, classified.get("category").asInt)
        assertTrue(classified.has("purpose"))
        await { fragment.swipeAdapter.itemCount == 2 }

        // The row leaves the list as the drive is stored; the undo bar comes once the server answers.
        await { fragment.requireActivity().window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        fragment.requireActivity().window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        await { stored("drive-2").get("state").asInt == 0 }
        await { fragment.swipeAdapter.itemCount == 3 }
    }

    @Test
    fun aDriveChangeTheServerMissedGoesWithTheNextSave() {
        val repository = fragment.viewModel.drivesRepository
        // The drive's start is named while the server is out of reach (nothing listens on the port).
        val closedPort = ServerSocket(0).run { close(); localPort }
        ServerConfig.setServer("http://127.0.0.1:$closedPort")
        assertTrue(runBlocking { repository.updateDriveNamedLocation("drive-2", "place-start", true) }.isFailure)
        // Back in reach, naming its end saves the drive again, the start as well.
        ServerConfig.setServer(server.url())
        assertTrue(runBlocking { repository.updateDriveNamedLocation("drive-2", "place-end", false) }.isSuccess)
        assertEquals("place-start", stored("drive-2").getAsJsonObject("startNamedLocationId").get("objectId").asString)
    }

    @Test
    fun deletingAndJoiningDrivesReachTheServer() {
        // The card's delete control shows an image that can be seen and tapped; a tap opens the dialog.
        val deleteIcon = holderOf("drive-1").driveItemView.binding.statusIcon
        assertNotNull(deleteIcon.drawable)
        assertTrue("delete control ${deleteIcon.width}x${deleteIcon.height}", deleteIcon.isShown && deleteIcon.width > 0 && deleteIcon.height > 0)
        deleteIcon.performClick()
        await { fragment.childFragmentManager.findFragmentByTag("DeleteDriveDialog") != null }
        val delete = fragment.childFragmentManager.findFragmentByTag("DeleteDriveDialog") as DeleteDriveDialog
        val options = CheckableOptionsBinding.bind(delete.requireView())
        // The title and the three reasons show their words, read from the top: title, question, reasons, Cancel.
        assertEquals(listOf(R.string.drive_delete_title, R.string.drive_delete_bike, R.string.drive_delete_transit, R.string.drive_delete_other).map { context.getString(it) },
            listOf(options.labelThree, options.firstOption, options.thirdOption, options.secondOption).map { it.text.toString() })
        options.root.measure(View.MeasureSpec.makeMeasureSpec(928, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        options.root.layout(0, 0, 928, options.root.measuredHeight)
        val tops = listOf(options.labelThree, options.labelTwo, options.firstOption, options.thirdOption, options.secondOption, options.labelOne).map { it.top }
        assertTrue("tops $tops", tops.zipWithNext().all { (above, below) -> above < below })
        options.firstOption.performClick()
        await { stored("drive-1").get("state").asInt == 4 }
        await { fragment.swipeAdapter.itemCount == 2 }

        fragment.handleJoinDrives("drive-3", "drive-2")
        await { fragment.childFragmentManager.findFragmentByTag("JoinDrivesDialog") != null }
        val join = fragment.childFragmentManager.findFragmentByTag("JoinDrivesDialog") as JoinDrivesConfirmationDialog
        join.requireView().findViewById<View>(R.id.joinDrivesConfirmText).performClick()
        await { server.lastRequest("/1/joinDrives") != null }
        val ids = server.lastRequest("/1/joinDrives")!!.asJsonObject.getAsJsonArray("driveIds").map { it.asString }.toSet()
        assertEquals(setOf(objectIds["drive-3"], objectIds["drive-2"]), ids)
    }

    @Test
    fun tappingTheLastDrivesAmountJoinsNothing() {
        // Drive-1 is the oldest, last in the list: no drive follows it to be joined with.
        assertEquals("drive-1", fragment.swipeAdapter.snapshot().items.last().id)
        holderOf("drive-1").driveItemView.binding.amountText.performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("JoinDrivesDialog"))
    }

    @Test
    fun frequentDriveClassifiedWithItsRouteOnTheServer() {
        // Last month's drives back from Office to Home: the two of routeHistory() classified as business.
        routeHistory().filter { it.has("state") }.forEach { server.addDrive(EMAIL, it.apply { val start = get("startLoc"); add("startLoc", get("endLoc")); add("endLoc", start) }) }
        // The sign-in fetches the server's settings, which turn frequent drives on.
        SettingsManager.getInstance().fetchSettings(context, true, true)
        await { SettingsManager.getInstance().areCommonRoutesEnabled() }
        fragment.swipeCallback.dismissState = 1
        fragment.swipeCallback.onSwiped(holderOf("drive-3"), ItemTouchHelper.RIGHT)
        await { fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") != null }
        val prompt = fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") as FrequentDrivesClassificationDialog
        val form = ScrollFormBinding2.bind(prompt.requireView())
        assertTrue(form.optInCheckBox.isChecked)
        form.saveButton.performClick()

        await { stored("drive-1").get("state").asInt == 1 }
        assertEquals(2, stored("drive-1").get("category").asInt)
        await { fragment.swipeAdapter.itemCount == 1 }
        assertEquals(listOf("drive-2"), fragment.swipeAdapter.snapshot().items.map { it.id })

        // Drive-2 is the only unclassified drive of its route back, so its prompt hides the checkbox;
        // "Auto-classify" still sets the route to auto-classify: the next trip back arrives classified.
        await { fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") == null }
        fragment.swipeCallback.onSwiped(holderOf("drive-2"), ItemTouchHelper.RIGHT)
        await { fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") != null }
        val back = ScrollFormBinding2.bind((fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") as FrequentDrivesClassificationDialog).requireView())
        assertEquals(View.GONE, back.optInCheckBox.visibility)
        back.saveButton.performClick()
        await { fragment.childFragmentManager.findFragmentByTag("FrequentDrivesClassificationDialog") == null }
        testutil.uploadTripBack(driver, System.currentTimeMillis() - 600_000, System.currentTimeMillis())
        val trip = server.objects("Drive").single { it.has("td") }
        assertEquals(1, trip.get("state").asInt)
        assertEquals(2, trip.get("category").asInt)
    }

    @Test
    fun theFreeDriveLimitDialogSaysThisMonthsFreeDrivesAreUsedUp() {
        // Forty drives this month: the month totals open the free-drive limit dialog.
        val now = Calendar.getInstance()
        UserManager.getInstance().setMonthStats(listOf(MonthStats(now.get(Calendar.MONTH), now.get(Calendar.YEAR)).apply { userDrives = 40 }))
        fragment.viewModel.onStatsResult(ReportState.Totals(0, 0, 0, 0, 0, 0, 0, 0))
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("free drives"))
    }

    @Test
    fun aFailedReloadIsNotRetriedWithoutEnd() {
        // The server is out of reach (it drops every connection) when the list is reloaded, as
        // after a frequent route's opt-in.
        val dropping = ServerSocket(0)
        val attempts = AtomicInteger()
        thread(isDaemon = true) { runCatching { while (true) { dropping.accept().close(); attempts.incrementAndGet() } } }
        ServerConfig.setServer("http://127.0.0.1:${dropping.localPort}")
        runBlocking { fragment.viewModel.drivesRepository.reloadAllDrives() }
        await { attempts.get() >= 20 }
        dropping.close()
        assertTrue("requests: ${attempts.get()}", attempts.get() < 20)
    }

    @Test
    fun aRemadeViewListsEachDriveOnce() {
        // The view goes and comes back, as when the user leaves the list and returns to it.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        await { fragment.swipeAdapter.itemCount == 3 }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler).apply { measure(0, 0); layout(0, 0, 1080, 20000) }
        assertEquals(listOf("drive-1", "drive-2", "drive-3"), (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<DriveListAdapter.DriveViewHolder>().map { it.drive?.id }.sortedBy { it })
    }

    @Test
    fun theReportCardGoesOnceTheMonthsDrivesAreAllClassified() {
        await { reportCardShown() }
        assertTrue(reportCardShown())
        listOf("drive-1", "drive-2", "drive-3").forEach { fragment.activityViewModel.classifyDrive(it, PersonalDrive()) }
        await { listOf("drive-1", "drive-2", "drive-3").all { stored(it).get("state").asInt == 1 } }
        fragment.viewModel.refresh()
        await { !reportCardShown() }
        assertTrue(!reportCardShown())
    }

    private fun reportCardShown(): Boolean {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler).apply { measure(0, 0); layout(0, 0, 1080, 20000) }
        return (0 until list.childCount).any { list.getChildViewHolder(list.getChildAt(it)) is BottomReportAdapter.BottomReportViewHolder }
    }

    private fun holderOf(driveId: String): DriveListAdapter.DriveViewHolder {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler)
        // The list is laid out by hand, tall enough for every row; a frame of the test's looper may
        // lay it out again at its small window size, so it is laid out once more before it is read.
        await { list.measure(0, 0); list.layout(0, 0, 1080, 20000); (0 until list.childCount).any { (list.getChildViewHolder(list.getChildAt(it)) as? DriveListAdapter.DriveViewHolder)?.drive?.id == driveId } }
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<DriveListAdapter.DriveViewHolder>().first { it.drive?.id == driveId }
    }

    private fun stored(driveId: String): JsonObject =
        server.objects("Drive").first { it.get("objectId").asString == objectIds[driveId] }

    private companion object {
        const val EMAIL = SignedInDriver.EMAIL
    }
}
