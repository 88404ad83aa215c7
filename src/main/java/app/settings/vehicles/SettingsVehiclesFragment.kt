/*
 * Shows the vehicles in a list under a toolbar and passes a tapped vehicle's id to the
 * activity-shared drive list view model for navigation. This fragment's own view model emits state
 * that is collected while the view is started, and each list is handed to the adapter. The binding
 * exists only from onCreateView to onDestroyView, so toolbar setup and collection start in
 * onViewCreated.
 */
package app.settings.vehicles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.AppBarListBinding
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.settings.v2.vehicles.SettingsVehiclesViewModel
import kotlinx.coroutines.launch

class SettingsVehiclesFragment : BaseFragment() {

    private var _binding: AppBarListBinding? = null

    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val binding: AppBarListBinding
        get() = checkNotNull(_binding) { "FragmentSettingsVehiclesBinding is null" }

    private val vehiclesViewModel: SettingsVehiclesViewModel by viewModels()
    private val driveListViewModel: DriveListActivityViewModel by activityViewModels()

    /**
     * Built with the fragment, so the click callback is in place before any list arrives.
     */
    private val vehicleAdapter = SettingsVehicleAdapter(::openVehicleDrives)

    private fun openVehicleDrives(vehicleId: String) {
        // The vehicle id travels in a Bundle under "vehicle_id_arg" to the view model shared with
        // the host activity.
        driveListViewModel.navigate(
            DriveListActivityViewModel.DriveDestination.ArgumentsDestination(
                Bundle().apply { putString("vehicle_id_arg", vehicleId) }
            )
        )
    }

    /**
     * Requires the host activity to be an AppCompatActivity, or each cast throws.
     */
    private fun setupToolbar() {
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
        binding.toolbar.setNavigationOnClickListener { navigateBack(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AppBarListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view; later binding reads then fail fast.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        binding.recyclerView.adapter = vehicleAdapter

        observeVehicles()
    }

    private fun observeVehicles() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the flow on
            // return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vehiclesViewModel.uiState.collect {
                    vehicleAdapter.submitList(it.vehicles)
                }
            }
        }
    }

    private fun navigateBack(v: View) {
        // Routes back through the dispatcher, so registered callbacks get it first; does nothing
        // if detached.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
