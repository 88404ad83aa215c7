/*
 * Checks a drive card's map against the driver's server. Setup stores one drive with two ends and
 * installs an image loader that records every address it is asked to load. The test opens the
 * drive list and waits until a drive row is bound and an address has been recorded, then checks
 * that address's port, path, markers, size and signature, the card's layout, and that a tap on the
 * map starts the full-screen map with the drive's places and coordinates. Teardown closes the
 * driver and clears the loader's static singleton so the next test can install its own.
 */
package misc

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DriveLocationsBinding
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.drivelist.map.FullscreenMapActivity
import com.cyronia.mileiq.drivelist.map.model.MapData
import com.cyronia.mileiq.drivelist.unclassified.DriveListAdapter
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.drivelist.unclassified.view.drivelocations.DriveLocationsView
import com.cyronia.mileiq.maps.UrlSigner
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso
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
import testutil.SignedInDriver
import testutil.SignedInDriver.await
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A drive's card shows its static map from the signed address the app computes, and tapping the
 * map opens the drive's full-screen map with its two ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class MapJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver
    /**
     * Synchronized so that additions made by the loader and reads made by the test go through one
     * lock; the test reads only the first entry.
     */
    private val requested = Collections.synchronizedList(ArrayList<Uri>())

    @Before
    fun signInWithADrive() {
        driver = SignedInDriver(context)
        // Times are relative to now, so the drive is always recent: it started 40 minutes ago
        // (2,400,000 ms) and ended 30 minutes ago (1,800,000 ms).
        val now = System.currentTimeMillis()
        driver.server.addDrive(SignedInDriver.EMAIL, JsonObject().apply {
            addProperty("driveId", "drive-1")
            add("startedAt", date(now - 2_400_000))
            add("endedAt", date(now - 1_800_000))
            // The markers checked later come from these two points: green for the start at
            // 40.0,-75.0 and red for the end at 40.1,-75.1.
            add("startLoc", point(40.0, -75.0))
            add("endLoc", point(40.1, -75.1))
            addProperty("startLocName", "Home")
            addProperty("endLocName", "Office")
            addProperty("googleDistance", 7.5)
            addProperty("timeZoneDiffInHours", 0.0)
        })
        // Records the addresses the image loader is asked for.
        Picasso.setSingletonInstance(Picasso.Builder(context).requestTransformer { requested.add(it.uri); it }.build())
    }

    @After
    fun signOut() {
        driver.close()
        // Picasso.setSingletonInstance refuses to replace an existing instance, so the private
        // static field is set back to null by reflection to let the next test install its
        // recorder.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun driveCardMapIsSignedAndOpensTheFullScreenMap() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The launcher's next started intent is handed on as it is, not built by hand, so the
        // drive list gets whatever the launcher sets for a signed-in user.
        val activity = Robolectric.buildActivity(MainDriveListActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        await { activity.supportFragmentManager.fragments.any { it is DriveListFragment } }
        val fragment = activity.supportFragmentManager.fragments.first { it is DriveListFragment } as DriveListFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.drivesRecycler)
        // Each poll measures the list and lays it out in a 1080 by 20000 box so that its rows are
        // bound. The wait ends once a drive row exists and its card has asked the loader for a
        // map.
        await { list.measure(0, 0); list.layout(0, 0, 1080, 20000); holder(list) != null && requested.isNotEmpty() }

        val map = requested.first()
        // Only the port is compared with the server's address, which shows the map request goes to
        // this test's server.
        assertEquals(Uri.parse(driver.server.url()).port, map.port)
        assertEquals("/maps/api/staticmap", map.path)
        assertEquals(listOf("color:green|40.0,-75.0", "color:red|40.1,-75.1"), map.getQueryParameters("markers"))
        // The signature is checked by recomputing it: everything before "&signature=" is signed
        // again with UrlSigner and must give back the whole address, so the signature must also be
        // the last parameter.
        val unsigned = map.toString().substringBefore("&signature=")
        assertEquals(UrlSigner.signUrl(unsigned), map.toString())
        // The signature must be URL-safe base64, made of letters, digits, '-' and '_', with '='
        // padding allowed only at the end.
        assertTrue(map.toString(), map.getQueryParameter("signature")!!.matches(Regex("[A-Za-z0-9_-]+=*")))

        // The map has a size (the card's width), the address asks for it, and the start place stands above the end.
        val card = locations(holder(list)!!.itemView)!!
        val mapImage = DriveLocationsBinding.bind(card).endIcon
        // A width equal to the card's shows that the map spans the whole card; zero in either
        // dimension would mean the image was never laid out.
        assertTrue("${mapImage.width}x${mapImage.height}", mapImage.width > 0 && mapImage.height > 0 && mapImage.width == card.width)
        // The size parameter must be two positive integers without leading zeros, for example
        // 640x200.
        assertTrue(map.toString(), map.getQueryParameter("size")!!.matches(Regex("[1-9][0-9]*x[1-9][0-9]*")))
        assertTrue(card.findViewById<View>(R.id.startLocationEdit).top < card.findViewById<View>(R.id.endLocationEdit).top)
        assertTrue(card.findViewById<View>(R.id.startTimeText).top < card.findViewById<View>(R.id.endTimeText).top)

        // A tap at the map's centre reaches it through the card.
        val x = (mapImage.left + mapImage.right) / 2f
        val y = (mapImage.top + mapImage.bottom) / 2f
        // A DOWN at 0 ms and an UP at 10 ms on the same point make a tap, not a drag.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        // A view posts its click when it handles ACTION_UP, so the main looper is idled to run it.
        shadowOf(Looper.getMainLooper()).idle()
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenMapActivity::class.java.name, opened.component!!.className)
        // MapData travels as a parcelable extra under "map_data"; reading it back checks that the
        // names and the coordinates arrive in start-then-end order.
        val data = opened.getParcelableExtra<MapData>("map_data")!!
        assertEquals(listOf("Home", "Office"), listOf(data.startLocationName, data.endLocationName))
        assertEquals(listOf(40.0, -75.0, 40.1, -75.1), listOf(data.startLat, data.startLng, data.endLat, data.endLng))
        val screen = Robolectric.buildActivity(FullscreenMapActivity::class.java, opened).setup().get()
        // single() fails unless the screen holds exactly one fragment, and that fragment must be
        // the map.
        assertTrue(screen.supportFragmentManager.fragments.single() is SupportMapFragment)
    }

    /**
     * Maps every attached child to its view holder and keeps the first drive row; null means no
     * drive row is bound yet.
     */
    private fun holder(list: RecyclerView): DriveListAdapter.DriveViewHolder? =
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<DriveListAdapter.DriveViewHolder>().firstOrNull()

    /**
     * Searches depth-first from the row's view for the first DriveLocationsView and returns as
     * soon as a subtree yields one.
     */
    private fun locations(view: View): DriveLocationsView? {
        if (view is DriveLocationsView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) locations(view.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Encodes millis as the server's typed date. The pattern writes a literal 'Z', so the
     * formatter's zone must be UTC for the text to be correct; for example, 0 ms gives
     * 1970-01-01T00:00:00.000Z.
     */
    private fun date(millis: Long) = JsonObject().apply {
        addProperty("__type", "Date")
        addProperty("iso", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis)))
    }

    /**
     * A typed geo point in the form the server's drive JSON uses, with latitude first.
     */
    private fun point(lat: Double, lng: Double) = JsonObject().apply {
        addProperty("__type", "GeoPoint")
        addProperty("latitude", lat)
        addProperty("longitude", lng)
    }
}
