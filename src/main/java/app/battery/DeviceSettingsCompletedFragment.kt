/*
 * Final screen of the device settings flow. It inflates its layout in onCreateView and keeps the
 * binding until onDestroy. Its only action records a completion event and then finishes the host
 * activity.
 */
package app.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.telemetry.PermissionsOptimizationTelemetry
import databinding.FragmentDeviceSettingsChecksCompletedBinding
import javax.inject.Inject

class DeviceSettingsCompletedFragment : BaseCompletedFragment() {

    private var _binding: FragmentDeviceSettingsChecksCompletedBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroy.
     */
    private val binding: FragmentDeviceSettingsChecksCompletedBinding
        get() = checkNotNull(_binding) { "FragmentDeviceSettingsChecksCompleted binding is null" }

    @Inject
    lateinit var permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDeviceSettingsChecksCompletedBinding.inflate(inflater, container, false)

        binding.actionButton.setOnClickListener { onFinishClicked() }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    private fun onFinishClicked() {
        // The event is tracked before finish() so that it is sent while the activity is still
        // running.
        permissionsAndOptimizationTelemetry.trackDeviceOptimizationCompleted()

        requireActivity().finish()
    }

    companion object {
        private val TAG = DeviceSettingsCompletedFragment::class.java.simpleName

        val tag: String
            get() = TAG

        fun newInstance(): DeviceSettingsCompletedFragment {
            // Unlike the check fragment, it sets no arguments bundle.
            return DeviceSettingsCompletedFragment()
        }
    }
}
