/*
 * Guides the user through each available battery or device option one at a time, showing a
 * progress count and either opening that option's settings screen or marking it done. onCreateView
 * loads the options and restores the zero-based index and the settings-launched flag, and onResume
 * renders the current option through refreshCheckView. A completed option schedules advance 1.5
 * seconds later. advance reports progress to the host and moves to the next option, and stops at
 * the last one. After the user returns from a settings screen, the next refresh asks them to
 * confirm the change in a dialog.
 */
package app.battery

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import analytics.AvoEvents
import androidx.lifecycle.Lifecycle
import app.telemetry.PermissionsOptimizationTelemetry
import databinding.FragmentDeviceSettingsCheckBinding
import com.fullstory.FS
import javax.inject.Inject
import com.cyronia.mileiq.R
import extensions.hide
import extensions.show

class DeviceSettingsCheckFragment : BaseHiltFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; the binding getter throws
     * IllegalStateException if it is read outside that window.
     */
    private var _binding: FragmentDeviceSettingsCheckBinding? = null
    private val binding: FragmentDeviceSettingsCheckBinding
        get() = checkNotNull(_binding) { "FragmentDeviceSettingsCheck binding is null" }
    /**
     * Only set when the host context implements CheckProgressListener; otherwise every progress
     * call is skipped through the safe call.
     */
    private var listener: CheckProgressListener? = null
    /**
     * Reloaded on each onCreateView; currentIndex must stay below its size, and advance never
     * moves past the last index.
     */
    private var checks: List<BatteryOption>? = null
    /**
     * Zero-based; it is shown to the user and sent to the listener as one-based.
     */
    private var currentIndex: Int = 0
    private val advanceHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance lets removeCallbacks cancel a pending advance before a new one is
     * posted, so repeated refreshes queue at most one.
     */
    private val advanceRunnable = Runnable { advance() }
    /**
     * Set when the button opens a settings screen and kept across recreation; only the first
     * refresh after that launch reads it.
     */
    private var settingsLaunched: Boolean = false

    @Inject
    lateinit var permissionsAndOptimizationTelemetry: PermissionsOptimizationTelemetry

    interface CheckProgressListener {
        /**
         * Receives the total, the one-based position and the option name; it gets (0, 0, "error")
         * when there is no current check.
         */
        fun onCheckProgress(total: Int, index: Int, type: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDeviceSettingsCheckBinding.inflate(layoutInflater, container, false)
        checks = BatteryOptions.getAvailableOptions(activity)

        // The index and flag are restored so that recreation resumes at the same option.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(CURRENT_CHECK_INDEX_KEY, 0)
            settingsLaunched = savedInstanceState.getBoolean(IS_SETTINGS_LAUNCHED_KEY, false)
        }

        binding.checkActionBtn.setOnClickListener { onButtonClicked() }

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is CheckProgressListener) {
            listener = context
        }
    }

    override fun onDestroy() {
        _binding = null

        super.onDestroy()
    }

    override fun onDetach() {
        listener = null

        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // Refreshing on every resume re-reads the option's status after the user returns from its
        // settings screen.
        refreshCheckView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_CHECK_INDEX_KEY, currentIndex)
        outState.putBoolean(IS_SETTINGS_LAUNCHED_KEY, settingsLaunched)

        super.onSaveInstanceState(outState)
    }

    /**
     * Reports the current option, then steps forward. Example: with 3 options and index 2, it
     * reports (3, 3, name) and the index stays at 2.
     */
    private fun advance() {
        val check = checks?.get(currentIndex)

        // The delayed runnable may fire after the fragment has stopped; in that case nothing is
        // reported or changed.
        if (check == null || !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }

        listener?.onCheckProgress(checks!!.size, currentIndex + 1, check.name)

        if (currentIndex == checks!!.size - 1) {
            return
        }

        currentIndex++

        refreshCheckView()
    }

    /**
     * Renders the current option and may trigger the delayed advance or the confirmation dialog.
     */
    private fun refreshCheckView() {
        val check = checks?.get(currentIndex)
        if (check == null) {
            listener?.onCheckProgress(0, 0, "error")
            return
        }

        // Sends a focus event so that accessibility services notice the updated progress text.
        binding.valueText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        binding.valueText.setText(getProgressText())
        binding.subtitleText.setText(check.name)
        binding.checkDescriptionLabel.setText(check.getDescription())

        // Status 1 marks a completed check; any other status is queried again
        val enabled = if (check.status == 1) check.status else check.refreshStatus(activity)

        // For a completed option the action and description are hidden and a checkmark is shown. A
        // new advance is posted after the old one is removed, so repeated resumes don't advance
        // twice.
        if (enabled == 1) {
            binding.subtitleText.setText(R.string.setting_checked)
            binding.checkDescriptionLabel.hide()
            binding.checkActionBtn.hide()
            FS.Resources_setImageResource(binding.checkVerificationStatus, R.drawable.checkmark_green)
            binding.checkVerificationStatus.show()

            binding.checkActionBtn.setText(R.string.next)

            advanceHandler.removeCallbacks(advanceRunnable)
            advanceHandler.postDelayed(advanceRunnable, 1500L)
        } else {
            // The icon depends on the option type; any other type hides the icon.
            if (check is BatteryOptimizationOption) {
                FS.Resources_setImageResource(binding.checkVerificationStatus, R.drawable.ic_setting_option_battery_saver)
            } else if (check is AlwaysAvailableOption) {
                FS.Resources_setImageResource(binding.checkVerificationStatus, R.drawable.ic_settings_devices)
            } else if (check is SamsungFallbackOption) {
                FS.Resources_setImageResource(binding.checkVerificationStatus, R.drawable.ic_menu_black)
            } else {
                binding.checkVerificationStatus.hide()
            }

            binding.checkActionBtn.show()
            binding.checkDescriptionLabel.show()

            // Options without a settings screen are completed by the button itself.
            if (!check.hasSettingsClass()) {
                binding.checkActionBtn.setText(R.string.complete_step)
            } else {
                binding.checkActionBtn.setText(R.string.open_settings)
            }
        }

        // Confirming with Done sets status 1 and refreshes, which shows the completed state and
        // schedules the advance; Not set leaves the status as it was.
        if (settingsLaunched && check.isPreferred(activity)) {
            // Cleared before the dialog opens so that a later refresh doesn't show it again.
            settingsLaunched = false

            AlertDialog.Builder(activity)
                    .setTitle(check.name)
                    .setMessage(check.settingsPackage)
                    .setPositiveButton(R.string.done) { _, _ ->
                        check.setStatus(1)

                        refreshCheckView()
                    }
                    .setNegativeButton(R.string.not_set, null)
                    .show()

            return
        }

        // Cleared on every other path too, so the flag affects only one refresh.
        settingsLaunched = false
    }

    private fun getProgressText(): String {
        // One-based: index 0 of 4 options is formatted with 1 and 4.
        return getString(R.string.progress_count, currentIndex + 1, checks!!.size)
    }

    /**
     * A completed option advances at once. Otherwise the option opens its settings screen or is
     * marked done, and only then is telemetry sent, with a one-based position.
     */
    private fun onButtonClicked() {
        val opt = checks!![currentIndex]

        if (opt.status == 1) {
            advance()
        } else {
            if (opt.hasSettingsClass()) {
                opt.openSettings(activity)
                settingsLaunched = true
            } else {
                opt.setStatus(1)
                refreshCheckView()
            }

            val step = opt.toEventType()
            if (step != null) {
                permissionsAndOptimizationTelemetry.trackOptimizationStepCompleted(step, currentIndex + 1)
            }
        }
    }

    /**
     * Only these four option types map to a telemetry step; any other type returns null and no
     * event is tracked.
     */
    private fun BatteryOption.toEventType(): AvoEvents.DeviceOptimizationStep? = when (this) {
        is SamsungFallbackOption -> AvoEvents.DeviceOptimizationStep.SAMSUNG_POWER_SAVER_MODE
        is BatteryOptimizationOption -> AvoEvents.DeviceOptimizationStep.BATTERY_OPTIMIZATION
        is AlwaysAvailableOption -> AvoEvents.DeviceOptimizationStep.TASK_KILLER_APPS
        is SamsungBatteryOption -> AvoEvents.DeviceOptimizationStep.SAMSUNG_APP_MONITOR
        else -> null
    }

    companion object {
        private val TAG = DeviceSettingsCheckFragment::class.java.simpleName

        private const val CURRENT_CHECK_INDEX_KEY = "CURRENT_CHECK_INDEX"
        private const val IS_SETTINGS_LAUNCHED_KEY = "IS_SETTINGS_LAUNCHED"

        val tag: String
            get() = TAG

        /**
         * Returns the fragment with an empty arguments bundle; it reads no arguments.
         */
        fun newInstance(): DeviceSettingsCheckFragment {
            return DeviceSettingsCheckFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
