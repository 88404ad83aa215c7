package things

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.analytics2.UserManager
import app.repository.vehicles.VehiclesRepositoryImpl
import com.cyronia.mileiq.service.managers.VehicleManager
import com.cyronia.mileiq.settings.v2.vehicles.details.VehicleDetailsViewModel
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import vehicledetails.VehicleHiddenEvent

/** A vehicle added, its odometer for this year set, then hidden: each step saved on the server. */
@RunWith(RobolectricTestRunner::class)
class VehiclesJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
    }

    @After
    fun signOut() = driver.close()

    private fun savedVehicle() = driver.server.objects("Vehicle").single()

    @Test
    fun addedVehicleTakesAnOdometerReadingAndIsHidden() {
        val vehicle = VehicleManager.VehicleParcelable().apply {
            vehicleName = "Van"
            make = "Make"
            model = "Model"
            year = "2020"
            type = "automobile"
            isActive = true
        }
        UserManager.getInstance().vehicleManager.addVehicle(context, vehicle, true)
        SignedInDriver.await { driver.server.objects("Vehicle").isNotEmpty() }
        val id = savedVehicle().get("objectId").asString

        val viewModel = VehicleDetailsViewModel(SavedStateHandle(mapOf("vehicle_id_arg" to id)), VehiclesRepositoryImpl(context))
        viewModel.updateRow(0, 12000)
        viewModel.updateVehicleData()
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        SignedInDriver.await { savedVehicle().getAsJsonObject("odometer")?.get(year)?.asInt == 12000 }
        assertEquals(12000, savedVehicle().getAsJsonObject("odometer").get(year).asInt)

        viewModel.hideVehicle()
        SignedInDriver.await { viewModel.uiState.value.event == VehicleHiddenEvent }
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VehicleHiddenEvent, viewModel.uiState.value.event)
        assertFalse(savedVehicle().get("isActive").asBoolean)
    }
}
