/*
 * Runs the physical activity permission step of a multi-step permission flow shared with the
 * activity through PermissionsViewModel. On view creation it either advances at once when activity
 * recognition is already granted, or shows a request layout or an open-settings layout depending
 * on whether the fragment-scoped view model recorded an earlier request. The request path launches
 * the system permission dialog, and its result callback advances the flow. The settings path opens
 * the app details screen, and onResume advances once the current permission's inSettingsRequested
 * flag is true. Each start of a permission session is paired with an end call after the flow
 * advances.
 */
package app.permission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import databinding.FragmentPermissionsBinding
import extensions.hide
import extensions.show
import app.util.PermissionUtility
import com.cyronia.mileiq.R
import com.cyronia.mileiq.permissions.PermissionsViewModel
import com.cyronia.mileiq.permissions.ui.DataSecureStepTwoDialog
import com.cyronia.mileiq.permissions.ui.physicalactivity.PhysicalActivityPermissionViewModel

class PhysicalActivityPermissionFragment : HiltFragment() {

    /**
     * Set in onCreateView and nulled in onDestroy; read only through requireBinding.
     */
    private var binding: FragmentPermissionsBinding? = null

    private val permissionsViewModel: PermissionsViewModel by activityViewModels()
    private val physicalActivityViewModel: PhysicalActivityPermissionViewModel by viewModels()

    /**
     * Runs for every result, granted or not, because the flow always advances afterwards. When the
     * rationale check returns false the request is recorded, so a later onViewCreated takes the
     * settings path instead of asking again.
     */
    private val permissionRequestLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (!PermissionUtility.shouldShowActivityRecognitionRationale(requireActivity())) {
            physicalActivityViewModel.markPermissionRequested()
        }

        permissionsViewModel.advance()

        physicalActivityViewModel.endPermissionSession()
    }

    /**
     * Throws IllegalStateException with the given message when used outside the inflate-to-destroy
     * window.
     */
    private val requireBinding get() = checkNotNull(binding) { "FragmentPermissionsBinding is null" }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPermissionsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Returns early when there is no current permission. Otherwise the flag decides whether
        // the user is coming back from settings.
        val inSettingsRequested = permissionsViewModel.viewState.value.currentPermission?.inSettingsRequested ?: return
        if (inSettingsRequested) {
            // Advances whether or not the user actually granted the permission in settings.
            permissionsViewModel.advance()

            physicalActivityViewModel.endPermissionSession()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When already granted, no layout state or click listener is set up, because the flow
        // moves on at once.
        if (PermissionUtility.isActivityRecognitionGranted(requireContext())) {
            permissionsViewModel.advance()
        } else {
            when {
                // A recorded earlier request means the system dialog may no longer appear, so the
                // user is sent to settings instead.
                physicalActivityViewModel.wasPermissionRequested() -> {
                    showSettingsState()
                }
                else -> {
                    showRationaleState()
                }
            }
        }
    }

    private fun showRationaleState() {
        with(requireBinding) {
            rationaleInfoContainer.hide()
            permissionsInstructionContainer.show()
            actionButton.setText(R.string.permission_mail_accept)
            actionButton.setOnClickListener {
                // Does nothing when there is no current permission. Only the first name in the
                // list is requested, and the session is started after the launch call, to be ended
                // in the launcher callback.
                permissionsViewModel.viewState.value.currentPermission?.let {
                    permissionRequestLauncher.launch(it.names.first())

                    physicalActivityViewModel.startPermissionSession()
                }
            }

            setupRationaleLink()
        }
    }

    private fun showSettingsState() {
        with(requireBinding) {
            rationaleInfoContainer.show()
            permissionsInstructionContainer.hide()
            actionButton.setText(R.string.permission_navigate_to_settings)
            // Settings are opened before the selection reset, so the reset happens while this app
            // is being left for the settings screen.
            actionButton.setOnClickListener {
                openAppSettings()

                permissionsViewModel.resetCurrentSelection()
            }

            setupInstructionText()
        }
    }

    /**
     * The package URI targets this app's own details page in system settings.
     */
    private fun openAppSettings() {
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireActivity().packageName, null)
        ).also { startActivity(it) }
    }

    /**
     * Each of the three lines is a plain prefix, a space, then a grey bold suffix. The span runs
     * from the length captured before the suffix to the final length; with a prefix of five
     * characters, the span starts at 6.
     */
    private fun setupInstructionText() {
        with(requireBinding) {
            // One builder is reused for all three lines
            val builder = SpannableStringBuilder()
            builder.append(getString(R.string.permission_feature_tracking))
                .append(" ")
                .apply {
                    val ptsGrey = TextAppearanceSpan(requireContext(), R.style.TextAppearance_SF12OnLightWhiteGrayBold)
                    val start1 = length
                    append(getString(R.string.permission_feature_tracking_description))
                    setSpan(ptsGrey, start1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.also { labelText.setText(it) }

            // Clearing removes both text and spans, so the next line starts empty at index 0.
            builder.clear()

            builder.append(getString(R.string.permission_feature_tracking))
                .append(" ")
                .apply {
                    val ptsGrey = TextAppearanceSpan(requireContext(), R.style.TextAppearance_SF12OnLightWhiteGrayBold)
                    val start = length
                    append(getString(R.string.mileage_rates_toggle_settings_title))
                    setSpan(ptsGrey, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.also { valueText.setText(it) }

            builder.clear()

            builder.append(getString(R.string.data_policy_title_headline_2))
                .append(" ")
                .apply {
                    val ptsGrey = TextAppearanceSpan(requireContext(), R.style.TextAppearance_SF12OnLightWhiteGrayBold)
                    val start = length
                    append(getString(R.string.button_settings))
                    setSpan(ptsGrey, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }.also { detailText.setText(it) }
        }
    }

    /**
     * Builds the footer line with an underlined trailing phrase and makes the whole text view open
     * the data security dialog.
     */
    private fun setupRationaleLink() {

        SpannableStringBuilder()
            .append(getString(R.string.permission_footer))
            .append(" ")
            .apply {
                val start = length
                append(getString(R.string.login_error_why))
                // INCLUSIVE_EXCLUSIVE extends the underline to text inserted at its start but not
                // at its end.
                setSpan(UnderlineSpan(), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }.also { builder ->
                requireBinding.timeText.text = builder

                with(requireBinding) {
                    timeText.setOnClickListener {
                        // The class simple name is used as the fragment tag.
                        DataSecureStepTwoDialog().show(
                            requireActivity().supportFragmentManager,
                            DataSecureStepTwoDialog::class.java.simpleName
                        )
                    }
                }

            }
    }
}
