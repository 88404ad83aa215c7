/*
 * Three tests of vehicles against the driver's server: one stored without notes is fetched and
 * mapped, an odometer change is flagged by the details view model, and one is added by hand,
 * edited and hidden through its screens. The odometer is keyed by the current year as text, and
 * that year's row uses the year number itself as its view id.
 */
package things

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import app.analytics2.UserManager
import app.repository.vehicles.VehiclesRepositoryImpl
import app.ui.binding.AccountSettingsBinding2
import app.ui.binding.CardPairBinding
import app.vehicle2.VehicleEmptyFragment
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.AddUnifiedVehiclesActivity
import com.cyronia.mileiq.activities.VehicleDetailsActivity
import com.cyronia.mileiq.activities.VehiclesActivity
import com.cyronia.mileiq.bluetooth.VehiclesDetailsFragment
import com.cyronia.mileiq.service.managers.VehicleManager
import com.cyronia.mileiq.settings.v2.vehicles.details.VehicleDetailsViewModel
import java.util.Calendar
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
import org.robolectric.shadows.ShadowDialog
import testutil.SignedInDriver
import things.Routes.until

/**
 * Vehicles from the settings screen: one added by hand with this year's odometer, then opened on
 * its details screen, its odometer edited and the vehicle hidden, each saved on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class VehiclesJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
    }

    @After
    fun signOut() = driver.close()

    /**
     * single() throws unless exactly one Vehicle object exists; hiding keeps the object, so it is
     * still found afterwards.
     */
    private fun savedVehicle() = driver.server.objects("Vehicle").single()

    private fun shown(screen: VehiclesActivity): Fragment? = screen.supportFragmentManager.findFragmentById(R.id.container)

    private fun field(screen: VehiclesActivity, row: Int): EditText =
        screen.findViewById<View>(row).findViewById(R.id.value_text)

    private fun save(screen: VehiclesActivity) {
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_save, 0)
    }

    @Test
    fun vehicleWithoutNotesOpensOnTheDetailsScreen() {
        // Kept on the server with no notes, as another device may save it.
        val post = java.net.URL(driver.server.url() + "/1/classes/Vehicle").openConnection() as java.net.HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("X-MileIQ-Session-Token", driver.token)
        post.outputStream.use { it.write("""{"vehicleName":"Van","make":"Make","model":"Model"}""".toByteArray()) }
        // 201 means the server created the object, so it exists before the app fetches.
        assertEquals(201, post.responseCode)
        // The app's own fetch runs asynchronously, and until waits for its result.
        val vehicles = app.remote.RestApi.vehicleService().getVehicles(context, false)
        until("vehicles fetched") { vehicles.isCompleted }
        // A vehicle stored with no notes field must map to an empty string, not null.
        assertEquals("", vehicledetails.VehicleDetailsMapper.toDetails(vehicles.result.single()).notes)
    }

    @Test
    fun anOdometerEditAloneOnTheVehicleDetailsIsUnsaved() {
        val van = VehicleManager.VehicleParcelable().apply {
            vehicleName = "Van"; make = "Make"; model = "Model"; isActive = true; type = "automobile"
            odometer = hashMapOf(year.toString() to 12000)
        }
        // The wait runs until the manager has given the vehicle an objectId, which the view model
        // needs to load it.
        UserManager.getInstance().vehicleManager.addVehicle(context, van, false)
        until("added") { van.objectId != null }
        val details = VehicleDetailsViewModel(SavedStateHandle(mapOf("vehicle_id_arg" to van.objectId)), VehiclesRepositoryImpl(context))
        // Changing row 0 alone, with nothing else edited, must still be reported as unsaved.
        details.updateRow(0, 15000)
        assertTrue(details.hasUnsavedChanges())
    }

    @Test
    fun vehicleAddedByHandIsEditedAndHidden() {
        val settings = Routes.settings()
        // The row bound as helpItem starts the add screen; Routes.open asserts that it does.
        val adding = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).helpItem, AddUnifiedVehiclesActivity::class.java)
        until("add screen shown") { shown(adding) is VehicleEmptyFragment }
        // The card's secondary button leads to entering the vehicle by hand, which shows the
        // details fragment.
        CardPairBinding.bind(shown(adding)!!.requireView()).secondaryButton.performClick()
        until("details shown") { shown(adding) is VehiclesDetailsFragment }
        // With no nickname, make or model the vehicle has no name: a warning shows and nothing is saved.
        save(adding)
        // as? gives null for a dialog of another kind, so the assertion fails on the message
        // rather than on a cast.
        assertEquals(context.getString(R.string.vehicle_details_validation_warning_make_model), (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message.toString() })
        ShadowDialog.getLatestDialog().dismiss()
        field(adding, R.id.layout_vehicle_detail_nickname).setText("Van")
        field(adding, R.id.layout_vehicle_detail_make).setText("Make")
        field(adding, R.id.layout_vehicle_detail_model).setText("Model")
        // This is the model year field; the odometer for the current year is the row found by the
        // year number below.
        field(adding, R.id.layout_vehicle_detail_year).setText("2020")
        adding.findViewById<View>(year).findViewById<EditText>(R.id.value_text).setText("12000")
        save(adding)
        // Both sides must know the vehicle before it is edited: the server object and the
        // manager's copy found by the same objectId.
        until("added on the server and here") { driver.server.objects("Vehicle").isNotEmpty() && UserManager.getInstance().vehicleManager.findVehicleById(savedVehicle().get("objectId").asString) != null }
        assertEquals(savedVehicle().toString(), "Van", savedVehicle().get("vehicleName").asString)
        assertEquals(12000, savedVehicle().getAsJsonObject("odometer").get(year.toString()).asInt)

        val id = savedVehicle().get("objectId").asString
        until("known to the app") { UserManager.getInstance().vehicleManager.findVehicleById(id) != null }
        // The details screen is started directly with a copy of the manager's vehicle as
        // EXTRA_VEHICLE, not through the settings screen.
        val vehicle = VehicleManager.VehicleParcelable(UserManager.getInstance().vehicleManager.findVehicleById(id)!!)
        val editing = Robolectric.buildActivity(VehicleDetailsActivity::class.java,
            Intent(context, VehicleDetailsActivity::class.java).putExtra("EXTRA_VEHICLE", vehicle)).setup().get()
        until("edit details shown") { shown(editing) is VehiclesDetailsFragment }
        editing.findViewById<View>(year).findViewById<EditText>(R.id.value_text).setText("15000")
        save(editing)
        until("odometer edited on the server") { savedVehicle().getAsJsonObject("odometer").get(year.toString()).asInt == 15000 }

        // The remove tap opens a dialog; its positive button confirms, and the vehicle is then
        // marked inactive on the server rather than deleted.
        editing.findViewById<View>(R.id.tv_vehicle_remove).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until("hidden on the server") { !savedVehicle().get("isActive").asBoolean }
    }
}
