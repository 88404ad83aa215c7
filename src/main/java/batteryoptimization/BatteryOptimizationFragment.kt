/*
 * Shows the battery-optimization step of a permissions flow and moves the shared
 * PermissionsViewModel on once the step is done. The check in onViewCreated advances straight away
 * if the app already ignores battery optimizations; otherwise the button opens the system request.
 * In onResume, a current permission flagged inSettingsRequested triggers the advance, delayed
 * behind a loader on Xiaomi devices. Each advance is paired with a call to the screen's own view
 * model.
 */
package batteryoptimization

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyronia.mileiq.permissions.PermissionsViewModel
import com.cyronia.mileiq.permissions.ui.batteryoptimization.BatteryOptimizationViewModel
import databinding.FragmentBatteryOptimizationBinding
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import extensions.hide
import extensions.show
import app.util.PermissionUtility.isIgnoringBatteryOptimizations
import app.util.PermissionUtility.requestIgnoreBatteryOptimizations

class BatteryOptimizationFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; read only through the binding getter, which
     * throws while it is null.
     */
    private var _binding: FragmentBatteryOptimizationBinding? = null
    /**
     * Scoped to the activity, so the current permission and advance() are shared with the rest of
     * the flow.
     */
    private val permissionsViewModelLazy = activityViewModels<PermissionsViewModel>()
    private val batteryOptimizationViewModelLazy = viewModels<BatteryOptimizationViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentBatteryOptimizationBinding
        .inflate(inflater, container, false)
        .also { _binding = it }
        .root

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        val permissionsState = permissionsViewModel.viewState.value
        // With no current permission there is nothing to resolve, so onResume does nothing.
        val permissionInfo = permissionsState.currentPermission ?: return

        if (permissionInfo.inSettingsRequested) {
            // Xiaomi devices get a delayed advance with a loader shown
            if (isXiaomiDevice()) {
                showLoader()
            } else {
                permissionsViewModel.advance()
                batteryOptimizationViewModel.onBatteryOptimizationHandled()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        // A true result skips the button wiring entirely, so the click listener is only set when
        // the request is still needed.
        if (isIgnoringBatteryOptimizations(context, "com.cyronia.mileiq")) {
            // Skip if it's already enable
            permissionsViewModel.advance()
        } else {
            binding.actionButton.setOnClickListener { onSettingsClick(it) }
        }
    }

    private fun showLoader() {
        val progressBar: ProgressBar = binding.batteryOptimizationLoader
        progressBar.show()

        // Wait for 2 seconds before advancing
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the advance after 2000 ms is cancelled if the fragment's
            // lifecycle ends first.
            delay(2000)
            progressBar.hide()
            permissionsViewModel.advance()
            batteryOptimizationViewModel.onBatteryOptimizationHandled()
        }
    }

    private fun onSettingsClick(view: View) {
        val host = requireActivity()
        requestIgnoreBatteryOptimizations(host)

        // Runs after the settings request is started, so the selection is reset while the user is
        // away.
        permissionsViewModel.resetCurrentSelection()
        batteryOptimizationViewModel.onOpenSettingsClicked()
    }

    // region Helpers

    private val permissionsViewModel: PermissionsViewModel get() = permissionsViewModelLazy.value
    private val batteryOptimizationViewModel: BatteryOptimizationViewModel get() = batteryOptimizationViewModelLazy.value

    private val binding: FragmentBatteryOptimizationBinding
        get() = checkNotNull(_binding) { "FragmentBatteryOptimizationBinding is null" }

    /**
     * Locale.ROOT keeps lowercasing independent of the device locale, so "XIAOMI" always matches.
     */
    private fun isXiaomiDevice(): Boolean = Build.MANUFACTURER.lowercase(Locale.ROOT) == "xiaomi"

    // endregion
}
