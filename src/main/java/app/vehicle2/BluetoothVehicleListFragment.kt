/*
 * Shows nearby Bluetooth devices as vehicle rows and lets the user pick one or add one. The first
 * list comes from the arguments under BLUETOOTH_VEHICLE_LIST_KEY. It is refreshed when the title
 * label is tapped or a BluetoothStateEvent arrives on the event bus. A tap runs startSearch, which
 * on Android 12 and later first secures BLUETOOTH_CONNECT. It then runs fetchVehicles, which hands
 * off to the host when the adapter is off and otherwise asks the fetch presenter to load; the
 * BluetoothVehicleView callbacks receive the outcome. Both presenters live from onCreateView to
 * onDestroyView, and bus registration lasts from onStart to onStop.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.analytics2.AnalyticsCoreManager
import app.analytics2.UserManager
import app.purpose.AddressOption
import app.purpose.VehicleOption
import app.ui.binding.ThreeLabelRecyclerBinding
import app.util.Utilities2
import butterknife.ButterKnife
import com.google.android.material.snackbar.Snackbar
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.ExtendedDialogView
import com.cyronia.mileiq.bluetooth.BaseVehicleListFragment
import com.cyronia.mileiq.bluetooth.VehicleDialogFragment
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel
import com.cyronia.mileiq.service.managers.VehicleManager
import androidx.activity.result.contract.ActivityResultContracts
import drive.BluetoothStateEvent
import com.squareup.otto.Subscribe
import logging.Logger

class BluetoothVehicleListFragment : BaseVehicleListFragment(),
    BluetoothVehicleView<BluetoothDeviceModel>, VehicleUpdateView {

    /**
     * Host activity, set by the cast in onAttach and cleared in onDetach, so calls made after
     * detach through ?. do nothing.
     */
    private var listener: ExtendedDialogView? = null
    /**
     * Read once per view creation and later passed to addVehicle; it stays null if no host was
     * attached at that point.
     */
    private var currentUserId: String? = null
    private var binding: ThreeLabelRecyclerBinding? = null
    /**
     * Kept in the same order as the rows built from it, because onVehicleSelected indexes it by
     * row position; it is null until the arguments or a load fill it.
     */
    private var vehicles: List<BluetoothDeviceModel>? = null
    /**
     * Set in onCreateView; the bus handlers that call load only run between onStart and onStop,
     * after the view exists, so it is set by then.
     */
    private lateinit var vehicleFetchController: BasePresenter<*>
    private lateinit var vehicleUpdateController: VehicleUpdatePresenter

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment reaches the created state; a denial does nothing.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            fetchVehicles()
            Utilities2.initBluetoothReceivers(context)
        }
    }

    private fun requestBluetoothPermission() {
        // context!! throws if the fragment is detached; this path starts from a click, while the
        // fragment is attached.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            fetchVehicles()
        } else {
            permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
        }
    }

    private fun fetchVehicles() {
        AnalyticsCoreManager.getInstance().trackSimpleEvent("BluetoothVehiclesSearchAgain")
        // With no adapter at all (null), the handoff is skipped and the load still runs.
        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled) {
            // Bluetooth is turned off: the host takes over if there is one
            listener?.let {
                it.setProgressValue(1)
                // The return sits inside let, so with no host attached the code falls through and
                // loads even while Bluetooth is off.
                return
            }
        }
        vehicleFetchController.load()
    }

    private fun toVehicleRows(list: List<BluetoothDeviceModel>?): List<AddressOption> {
        // Every device becomes a VehicleOption with its name and all three flags false, in the
        // same order; for example, three devices give three rows, and null gives no rows.
        return list?.map { VehicleOption(it.name, false, false, false) } ?: emptyList()
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ThreeLabelRecyclerBinding.inflate(inflater, container, false)
        unbinder = ButterKnife.bind(this, requiredBinding.root)

        currentUserId = listener?.getLabel()
        vehicleFetchController = BluetoothVehiclePresenter().apply {
            attachView(this@BluetoothVehicleListFragment)
        }
        vehicleUpdateController = VehicleUpdatePresenter().apply {
            attachView(this@BluetoothVehicleListFragment)
        }

        // Without arguments the list is never set up here and stays empty until a search returns.
        arguments?.let {
            this.vehicles = it.getParcelableArrayList("BLUETOOTH_VEHICLE_LIST_KEY")
            setupVehicleList(toVehicleRows(vehicles))
        }

        (requireActivity() as AppCompatActivity).supportActionBar?.let {
            it.setTitle(R.string.my_vehicles)
        }

        return requiredBinding.root
    }

    override fun showVehicles(list: List<BluetoothDeviceModel>?) {
        // Null entries are dropped before the rows are built, for example [A, null, B] becomes [A,
        // B], so the field and the rows stay index-aligned.
        this.vehicles = (list.orEmpty()).filterNotNull()
        setupVehicleList(toVehicleRows(vehicles))
        Snackbar.make(view!!, R.string.no_new_vehicle_found, Snackbar.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement ExtendedDialogView.
        listener = context as ExtendedDialogView
    }

    override fun onBackPressed(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        vehicleFetchController.detachView()
        vehicleUpdateController.detachView()
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    @Subscribe
    fun onEvent(event: BluetoothStateEvent) {
        // Any Bluetooth state change reloads directly, without the permission check or the
        // analytics event of a manual search.
        vehicleFetchController.load()
    }

    override fun onResume() {
        super.onResume()
        view?.announceForAccessibility(getString(R.string.page_vehicle_options))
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
        requiredBinding.titleOne.setOnClickListener { startSearch() }
    }

    override fun onUpdateError(action: Int, e: Exception) {
        listener?.dismissDialog()
        // A logged-out failure goes to the unauthorized handling; any other failure shows a toast
        // through the host.
        if (AuthenticationStatusException.isLoggedOut(e)) {
            Utilities.handleUnauthorized(activity, true, "BluetoothVehicleListFragment")
        } else {
            listener?.showToast(R.string.error_update_vehicles_message, R.string.dialog_ok)
        }
    }

    override fun onVehicleSelected(position: Int) {
        val args = Bundle()
        // vehicles!! throws if no list has been set, and position must be within that list.
        args.putParcelable("EXTRA_BT_VEHICLE", vehicles!![position])
        val dialog: DialogFragment = Fragment.instantiate(
            context!!,
            VehicleDialogFragment::class.java.name
        ) as DialogFragment
        dialog.arguments = args
        // Not cancelable, so the dialog can only close through its own actions.
        dialog.isCancelable = false
        dialog.show(fragmentManager!!, VehicleDialogFragment::class.java.name)
     }

    override fun onVehicleUpdated(action: Int) {
        listener?.dismissDialog()
    }

    override fun showError(e: Exception) {
        Logger.d("No vehicles found")
        // With no vehicles found, this fragment is popped off the back stack.
        fragmentManager!!.popBackStack()
    }

    override fun onNoNewVehicles() {
        Snackbar.make(view!!, R.string.no_new_vehicle_found, Snackbar.LENGTH_SHORT).show()
    }

    @Subscribe
    fun onEvent(vehicleAddRequestEvent: VehicleItem) {
        listener?.showMessage(
            R.string.error_title,
            R.string.error_vehicle_auto_detection_not_set_up
        )
        // The fourth argument is always true here, and the user id is the one captured in
        // onCreateView.
        vehicleUpdateController.addVehicle(
            VehicleManager.VehicleParcelable(vehicleAddRequestEvent.device),
            vehicleAddRequestEvent.isPrimary,
            vehicleAddRequestEvent.isAutoAssign,
            true,
            currentUserId
        )
    }

    private fun startSearch() {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S); older versions search
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBluetoothPermission()
        } else {
            fetchVehicles()
        }
    }

    /**
     * Valid from onCreateView until onDestroy; any access outside that window throws.
     */
    private val requiredBinding: ThreeLabelRecyclerBinding
        get() = binding ?: throw IllegalStateException("BluetoothVehicleListFragment binding is null")

}
