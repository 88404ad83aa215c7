package things

import android.content.Context
import app.alveto.NamedLocationRepositoryImpl
import com.cyronia.mileiq.service.ServerConfig
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A place named in the app is saved on the server and names the drives that end there. */
@RunWith(RobolectricTestRunner::class)
class NamedLocationJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
    }

    @After
    fun signOut() = driver.close()

    private fun point(lat: Double, lng: Double) = JsonObject().apply {
        addProperty("__type", "GeoPoint")
        addProperty("latitude", lat)
        addProperty("longitude", lng)
    }

    private fun uploadTripTo(lat: Double, lng: Double) {
        val trip = JsonObject().apply {
            add("departureLoc", point(40.0, -75.0))
            add("arrivalLoc", point(lat, lng))
            addProperty("requestToken", "trip-1")
        }
        val request = Request.Builder()
            .url(ServerConfig.getLocationUrl() + "/1/classes/TransitData")
            .header("X-MileIQ-Session-Token", driver.token)
            .post(trip.toString().toRequestBody("application/json".toMediaType()))
            .build()
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun namedPlaceNamesTheDriveEndingThere() {
        val added = runBlocking {
            NamedLocationRepositoryImpl(context).addNamedLocation("Office", 40.1, -75.1, null, null)
        }
        assertTrue(added.isSuccess)
        assertEquals("Office", driver.server.objects("NamedLocation").single().get("name").asString)

        uploadTripTo(40.1, -75.1)

        assertEquals("Office", driver.server.objects("Drive").single().get("endLocName").asString)
    }
}
