/*
 * Runs the named-location screens end to end against the signed-in server: listing and deleting a
 * place, adding one found by address search, and the suggestions shown when a place is named Home.
 * signIn marks the phone online, gives Picasso a context and clears process-wide caches. Each test
 * seeds server objects and goes from the settings screen's reportItem row to
 * NamedLocationActivity. It then polls with until and checks the server's records, or the main
 * drive list from openDriveList.
 */
package things

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.alveto.NamedLocationRepositoryImpl
import app.analytics2.UserManager
import app.repository.VehicleRepository
import app.ui.list.EntryAdapter
import app.ui.binding.AccountSettingsBinding2
import kotlinx.coroutines.runBlocking
import com.cyronia.mileiq.MIQApplication
import com.squareup.picasso.Picasso
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.activities.NamedLocationActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.unclassified.DriveListAdapter
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import com.cyronia.mileiq.alveto.AddNamedLocationFragment
import com.cyronia.mileiq.alveto.EditNamedLocationFragment
import com.cyronia.mileiq.alveto.NamedLocationDeleteDialogFragment
import com.cyronia.mileiq.alveto.NamedLocationListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import testutil.SignedInDriver
import testutil.serverDrive
import things.Routes.until

/**
 * Named locations from the settings screen: a place named on the server is listed, opened on its
 * edit screen and deleted there (the open drive list no longer names a drive's end after it); a
 * place found by address search is added; a place being named "Home" is offered the home address first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class NamedLocationJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
        // The phone is online (the named location screens ask the network state first).
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Capabilities holding only INTERNET, attached to the active network so a query of that
        // network reports it online.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // On a phone the image library's provider gives it the context at start; the edit screen's
        // map image needs it.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).build()) }
        // Static state: the named locations are cached process-wide (an earlier test's would show
        // first), and screens earlier tests left started stay registered on the event bus (they
        // would take this test's navigation events too).
        VehicleRepository.getInstance().clearCache()
        UserManager::class.java.getDeclaredField("eventBus").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun signOut() = driver.close()

    /**
     * The fragment in R.id.container, which is the step of the named-location flow on screen; null
     * before the first one is added.
     */
    private fun shown(screen: NamedLocationActivity): Fragment? = screen.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun namedPlaceIsListedAndDeletedFromItsEditScreen() {
        // Named as the drive list's naming dialog names a drive's end.
        runBlocking { NamedLocationRepositoryImpl(context).addNamedLocation("Office", 39.8017, -89.6436, null, null) }
        // single() throws unless exactly one NamedLocation is on the server after the add.
        assertEquals("Office", driver.server.objects("NamedLocation").single().get("name").asString)
        // A drive ending there is listed on the main screen under the place's name.
        val now = System.currentTimeMillis()
        // A 5-minute drive ending 15 minutes before now (1,200,000 to 900,000 ms back).
        driver.server.addDrive(SignedInDriver.EMAIL, serverDrive("drive-1", now - 1_200_000, now - 900_000, 7.5).apply {
            // The drive's own end name differs from the place's, so seeing Office in the list
            // proves the pointer was resolved.
            addProperty("endLocName", "Lake Street")
            // A typed pointer to the named location by its objectId, the shape the server uses for
            // references.
            add("endNamedLocationId", JsonObject().apply {
                addProperty("__type", "Pointer")
                addProperty("className", "NamedLocation")
                addProperty("objectId", driver.server.objects("NamedLocation").single().get("objectId").asString)
            })
        })
        // Opened before the delete and left open, so the last check sees the list update itself.
        val drives = openDriveList()
        until("drive listed") { drives.itemCount == 1 }
        // single() fails on anything but one item, and the item is asserted non-null.
        assertEquals("Office", drives.snapshot().items.single()!!.endLocationName)

        val settings = Routes.settings()
        // On this settings screen, reportItem is the row that opens NamedLocationActivity.
        val screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).reportItem, NamedLocationActivity::class.java)
        until("list shown") { shown(screen) is NamedLocationListFragment }
        val list = screen.findViewById<RecyclerView>(R.id.user_location_list)
        // Also waits for a bound view holder at position 0, since that row is clicked next.
        until("listed") { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until("edit screen shown") { shown(screen) is EditNamedLocationFragment }
        screen.findViewById<View>(R.id.delete_loc).performClick()
        until("delete asked") { screen.supportFragmentManager.fragments.any { it is NamedLocationDeleteDialogFragment } }
        // The confirmation dialog's button is looked up in the fragment's view, or in the dialog
        // window's decor view when the fragment has none.
        val dialog = screen.supportFragmentManager.fragments.first { it is NamedLocationDeleteDialogFragment } as DialogFragment
        (dialog.view ?: dialog.requireDialog().window!!.decorView).findViewById<View>(R.id.continue_delete).performClick()
        // The check lets the object stay on the server as long as isActive is false; a missing or
        // true isActive counts as still active. On timeout the message shows the server's objects.
        until("deleted on the server", { driver.server.objects("NamedLocation").toString() }) {
            driver.server.objects("NamedLocation").none { it.get("isActive")?.asBoolean != false }
        }
        // The open drive list hears of it: the drive's card goes back to the drive's own place.
        until("drive card cleared", { "${drives.snapshot().items}" }) { drives.snapshot().items.singleOrNull()?.endLocationName == "Lake Street" }
    }

    @Test
    fun placeFoundByAddressSearchIsAddedAsANamedLocation() {
        // The place search's index holds the depot; the phone knows where it is (the search's origin).
        driver.server.addPlace("Riverside Depot", "400", "Canal Street", "Springfield", "IL", "US", "United States", "62703", 39.7850, -89.6300)
        // Fine location plus a simulated GPS position near the depot gives the search its origin.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.7990; longitude = -89.6540; time = System.currentTimeMillis()
        })

        val settings = Routes.settings()
        val screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).reportItem, NamedLocationActivity::class.java)
        until("list shown") { shown(screen) is NamedLocationListFragment }
        // Loaded (its progress dialog shown and hidden again), with none listed yet.
        until("list loaded") { ShadowDialog.getLatestDialog()?.isShowing == false }
        // A GONE card means no named location is listed yet.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.user_location_card_view).visibility)
        screen.findViewById<View>(R.id.add_named_location_button_view).performClick()
        until("add screen shown") { shown(screen) is AddNamedLocationFragment }

        // The name is typed first; tapping the address row opens the search field.
        screen.findViewById<EditText>(R.id.contact_edittext).setText("Depot")
        screen.findViewById<View>(R.id.address_textview).performClick()
        // A lower-case partial query, which the server's search must match to 400 Canal Street.
        screen.findViewById<EditText>(R.id.address_edittext).setText("canal st")
        val found = screen.findViewById<RecyclerView>(R.id.named_location_list)
        until("found", { "${found.adapter}" }) {
            (found.adapter as? EntryAdapter)?.getItemAt(0)?.fullAddress?.startsWith("400 Canal Street") == true
                && found.findViewHolderForAdapterPosition(0) != null
        }
        // Exactly one result, since the depot is the only place the search index holds.
        assertEquals(1, found.adapter!!.itemCount)
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.save).performClick()

        until("saved on the server", { driver.server.objects("NamedLocation").toString() }) {
            driver.server.objects("NamedLocation").any { it.get("name").asString == "Depot" }
        }
        // single() also proves the save made one object and not a duplicate.
        val saved = driver.server.objects("NamedLocation").single()
        // The saved point is the search result's, not the phone's position, to within 1e-9
        // degrees.
        assertEquals(39.7850, saved.getAsJsonObject("location").get("latitude").asDouble, 1e-9)
        assertEquals(-89.6300, saved.getAsJsonObject("location").get("longitude").asDouble, 1e-9)
        assertEquals("Springfield", saved.get("city").asString)
        until("back on the list") { shown(screen) is NamedLocationListFragment }
        val list = screen.findViewById<RecyclerView>(R.id.user_location_list)
        until("listed") { list.adapter?.itemCount == 1 }

        // A trip the phone then makes to the depot reaches the server (as its upload does) and is
        // listed on the main screen ending at "Depot".
        val now = System.currentTimeMillis()
        // Arrives at 39.7851, -89.6302, which is 0.0001 and 0.0002 degrees off the saved place, so
        // the drive ends at Depot without an exact coordinate match.
        val trip = JsonObject().apply {
            add("departureLoc", point(39.7990, -89.6540))
            add("arrivalLoc", point(39.7851, -89.6302))
            // Plain epoch milliseconds here, not the typed Date objects that uploadTripBack sends.
            addProperty("departureTimestamp", now - 900_000)
            addProperty("timestamp", now)
        }
        OkHttpClient().newCall(Request.Builder().url(driver.server.url() + "/1/classes/TransitData")
            .header("X-MileIQ-Session-Token", driver.token)
            .post(trip.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
        // Opened only after the upload, so the first load already holds the new drive.
        val drives = openDriveList()
        until("drive listed") { drives.itemCount == 1 }
        assertEquals("Depot", drives.snapshot().items.single()!!.endLocationName)
    }

    @Test
    fun placeNamedHomeIsOfferedTheHomeAddressFirst() {
        // Drives the server counts: business ones from work (the most visited place) and personal
        // ones from home.
        val home = 39.7817 to -89.6501
        val work = 39.8400 to -89.5900
        val now = System.currentTimeMillis()
        // Drives n = 1 to 4 start at work with category 2, and n = 5 and 6 at home with category
        // 1. Drive n starts n hours ago and lasts 15 minutes, so the work drives are the most
        // recent.
        for (n in 1..6) {
            val (from, category) = if (n <= 4) work to 2 else home to 1
            driver.server.addDrive(SignedInDriver.EMAIL, serverDrive("drive-$n", now - n * 3_600_000L, now - n * 3_600_000L + 900_000, 3.0).apply {
                add("startLoc", point(from.first, from.second))
                // Each drive ends at a different point, latitude 39.72 to 39.82 in steps of 0.02,
                // so no end place repeats.
                add("endLoc", point(39.70 + n * 0.02, -89.70))
                // State 1 with a category marks each drive as already classified.
                addProperty("state", 1)
                addProperty("category", category)
            })
        }
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.7990; longitude = -89.6540; time = System.currentTimeMillis()
        })

        val settings = Routes.settings()
        val screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).reportItem, NamedLocationActivity::class.java)
        until("list shown") { shown(screen) is NamedLocationListFragment }
        until("list loaded") { ShadowDialog.getLatestDialog()?.isShowing == false }
        screen.findViewById<View>(R.id.add_named_location_button_view).performClick()
        until("add screen shown") { shown(screen) is AddNamedLocationFragment }

        // Naming the place Home is what should put the home start point first among the recent
        // places.
        screen.findViewById<EditText>(R.id.contact_edittext).setText("Home")
        screen.findViewById<View>(R.id.address_textview).performClick()
        // The current place comes first, then the recent places with home at their head.
        val found = screen.findViewById<RecyclerView>(R.id.named_location_list)
        // More than two entries: the current place at index 0, then the recent places.
        until("suggested", { "${found.adapter}" }) { ((found.adapter as? EntryAdapter)?.itemCount ?: 0) > 2 }
        // Index 1 is the first recent place, which must be the home start point, although work was
        // visited more often.
        val first = (found.adapter as EntryAdapter).getItemAt(1).location
        // Compared as a latitude and longitude pair with exact equality.
        assertEquals(home, first.latitude to first.longitude)
    }

    /** The main screen's drive list, as the launcher opens it. */
    private fun openDriveList(): DriveListAdapter {
        // LaunchActivity is built with no intent; the main screen is then built from the intent
        // the launcher starts next.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        until("drive list shown") { main.supportFragmentManager.fragments.any { it is DriveListFragment } }
        // swipeAdapter is the drive list's adapter, whose item count and snapshot the tests read.
        return (main.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment).swipeAdapter
    }

    /**
     * Same GeoPoint shape as the point helper in ServerDrives, used here for the trip and the
     * drive points this file builds.
     */
    private fun point(lat: Double, lng: Double) = JsonObject().apply {
        addProperty("__type", "GeoPoint")
        addProperty("latitude", lat)
        addProperty("longitude", lng)
    }
}
