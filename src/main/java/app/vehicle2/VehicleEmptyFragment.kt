/*
 * Empty-state screen with two buttons: the primary one scans for Bluetooth vehicles and the
 * secondary one opens VehiclesDetailsFragment through a bus navigation event. A scan runs
 * onAddVehicleClicked, then asks for BLUETOOTH_CONNECT on Android 12 and later. It then runs
 * addBluetoothVehicle, which hands off to the host if the adapter is off and otherwise asks the
 * presenter to load. Devices found are passed on to BluetoothVehicleListFragment as a Parcelable
 * list, and failures or empty results show toasts through the host. The presenter lives from
 * onCreateView to onDestroyView, and bus registration lasts from onStart to onStop.
 */
package app.vehicle2

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.analytics2.AnalyticsCoreManager
import app.analytics2.UserManager
import app.ui.binding.CardPairBinding
import app.util.Utilities2
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.ExtendedDialogView
import com.cyronia.mileiq.bluetooth.VehiclesDetailsFragment
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel
import androidx.activity.result.contract.ActivityResultContracts
import drive.BluetoothStateEvent
import com.squareup.otto.Subscribe
import com.cyronia.mileiq.events.FragmentNavigationEvent
import navigation.BackPressHandler

class VehicleEmptyFragment : Fragment(), BluetoothVehicleView<BluetoothDeviceModel>, BackPressHandler {
    /**
     * Created in onCreateView; the bus handler that calls load runs only after onStart, so it is
     * set by then.
     */
    private lateinit var fetchController: BluetoothVehiclePresenter
    private var listener: ExtendedDialogView? = null
    private var binding: CardPairBinding? = null

    /**
     * Registered at construction, as result launchers must be; on grant it starts the scan and
     * sets up the Bluetooth receivers, and a denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            addBluetoothVehicle()
            Utilities2.initBluetoothReceivers(context)
        }
    }

    override fun showVehicles(list: List<BluetoothDeviceModel>?) {
        // Logs the number of devices found, with null counted as 0.
        fetchController.logAddVehicleList(list?.size ?: 0)
        val args = Bundle()
        // The list is copied into an ArrayList because the Bundle method requires one, and a null
        // list becomes empty; the key must match the one BluetoothVehicleListFragment reads.
        args.putParcelableArrayList("BLUETOOTH_VEHICLE_LIST_KEY", ArrayList(list.orEmpty()))
        // Navigation happens through the bus, so it only has an effect if something handling
        // FragmentNavigationEvent is registered.
        UserManager.getEventBus().post(FragmentNavigationEvent(BluetoothVehicleListFragment::class.java.name, args))
    }

    private fun openVehicleDetails() {
        UserManager.getEventBus().post(FragmentNavigationEvent(VehiclesDetailsFragment::class.java.name, null))
    }

    private fun requestBluetoothPermission() {
        // context!! throws if the fragment is detached; this runs from a button click, while it is
        // attached.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            addBluetoothVehicle()
        } else {
            permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
        }
    }

    private fun addBluetoothVehicle(){
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity, "Bluetooth Vehicle Added", AnalyticsCoreManager.getInstance().buildStringProperty("OS", "Android"))
        // With a null adapter the handoff is skipped and the load still runs.
        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled) {
            // Bluetooth is turned off: the host takes over if there is one
            listener?.let {
                it.setProgressValue(2)
                // The return is inside let, so with no host attached the load still runs while
                // Bluetooth is off.
                return
            }
        }
        fetchController.load()
    }

    /**
     * Valid from onCreateView until onDestroy; any call outside that window throws.
     */
    private fun getBinding(): CardPairBinding =
        binding ?: throw IllegalStateException("UnifiedVehiclesFragment binding is null")

    private fun onAddVehicleClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBluetoothPermission()
        } else {
            addBluetoothVehicle()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement ExtendedDialogView.
        listener = context as ExtendedDialogView
    }

    override fun onBackPressed(): Boolean = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CardPairBinding.inflate(inflater, container, false)
        fetchController = BluetoothVehiclePresenter().apply {
            attachView(this@VehicleEmptyFragment)
        }

        (requireActivity() as AppCompatActivity).supportActionBar?.let {
            it.setTitle(R.string.action_setup)
        }
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        fetchController.detachView()
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    @Subscribe
    fun onEvent(event: BluetoothStateEvent) {
        // Any Bluetooth state change reloads, skipping the permission check and the analytics
        // event.
        fetchController.load()
    }

    override fun onResume() {
        super.onResume()
        view?.announceForAccessibility(getString(R.string.page_unified_vehicles))
    }

    override fun onStart() {
        super.onStart()
        UserManager.getEventBus().register(this)
    }

    override fun onStop() {
        UserManager.getEventBus().unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().primaryButton.setOnClickListener {
            onAddVehicleClicked()
        }

        getBinding().secondaryButton.setOnClickListener {
            openVehicleDetails()
        }
    }

    override fun showError(e: Exception) {
        // Both failure and no-new-vehicles keep the user on this screen and only show a toast
        // through the host, if one is attached.
        listener?.showToast(R.string.vehicles_no_devices_nearby, R.string.vehicles_dialog_title)

    }

    override fun onNoNewVehicles() {
        listener?.showToast(R.string.no_vehicles_found, R.string.vehicles_dialog_title)
    }
}
