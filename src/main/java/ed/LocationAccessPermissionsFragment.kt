/*
 * Walks the user through granting location permissions, first as a normal runtime request and
 * then, when needed, as a background ("all the time") request or a trip to the app's system
 * settings page. Each time the fragment resumes, the location view model decides between the
 * rationale screen and the settings prompt. Permission results feed back into both view models:
 * the location one records requested, granted or denied states, and the activity-scoped one is
 * advanced to the next permission. The two launchers and the view-binding reference are shared by
 * the click handlers, result callbacks and dialog listeners.
 */
package ed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.cyronia.mileiq.R
import com.cyronia.mileiq.permissions.PermissionsViewModel
import com.cyronia.mileiq.permissions.ui.DataSecureStepOneDialog
import com.cyronia.mileiq.permissions.ui.location.LocationAccessPermissionsViewModel
import app.ui.binding.FragmentLocationAccessPermissionsBinding
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions as RequestMultiplePermissionsContract
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission as RequestPermissionContract
import app.dialog.ConfirmationDialogFragment
import app.util.PermissionUtility
import extensions.hide
import extensions.show

class LocationAccessPermissionsFragment : DaggerModule() {
    /**
     * Non-null only between onCreateView and the point where onDestroy clears it.
     */
    private var _binding: FragmentLocationAccessPermissionsBinding? = null

    /**
     * Throws IllegalStateException with this message if read while the view binding is unset.
     */
    private val binding: FragmentLocationAccessPermissionsBinding
        get() = checkNotNull(_binding) { "FragmentLocationAccessPermissionsBinding is null" }

    /**
     * Registered as property initializers because result launchers must be registered before the
     * fragment is created.
     */
    private val permissionsLauncher =
        registerForActivityResult(RequestMultiplePermissionsContract(), ::onPermissionsResult)

    private val backgroundLocationLauncher =
        registerForActivityResult(RequestPermissionContract(), ::onBackgroundLocationResult)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLocationAccessPermissionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * If the current permission was sent to settings, records it as granted and then re-checks the
     * real state, which may downgrade it to denied. Returns early when there is no current
     * permission.
     */
    override fun onDestroy() {
        super.onDestroy()

        val currentPermission = permissionsViewModel.viewState.value.currentPermission ?: return
        if (currentPermission.inSettingsRequested) {
            locationViewModel.markPermissionGranted()
            refreshPermissionState()
        }

        _binding = null
    }


    /**
     * Picks the settings prompt or the rationale on every resume, so returning from the settings
     * screen redraws the right state.
     */
    override fun onResume() {
        super.onResume()

        if (locationViewModel.isSettingsPromptNeeded()) {
            showSettingsPrompt()
        } else {
            showPermissionRationale()
        }


        // A permission flagged as sent to settings is treated as granted here and the flow moves
        // on.
        permissionsViewModel.viewState.value.currentPermission?.let {
            if (it.inSettingsRequested) {
                locationViewModel.markPermissionGranted()
                permissionsViewModel.advance()
            }
        }
    }

    /**
     * Skips this step entirely when every location permission is already held.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        if (PermissionUtility.hasAllLocationPermissions(context)) {
            permissionsViewModel.advance()
        }
    }

    /**
     * Advances and marks the permission granted whatever the value of isGranted.
     */
    private fun onBackgroundLocationResult(isGranted: Boolean) {
        permissionsViewModel.advance()
        locationViewModel.markPermissionGranted()
    }

    /**
     * Only ever marks the permission denied, and never marks it granted. Below Q, a missing
     * location rationale is enough to mark it denied. On Q and above there are two checks. The
     * first marks it denied when there is no rationale and neither coarse nor fine location is
     * granted. The second, separate check marks it denied whenever no background-location
     * rationale is due, even if foreground access is held.
     */
    private fun refreshPermissionState() {
        val shouldShowRationaleCoarse = PermissionUtility.shouldShowLocationRationale(requireActivity())

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!shouldShowRationaleCoarse) {
                locationViewModel.markPermissionDenied()
            }
        } else {
            val shouldShowRationaleBackground = PermissionUtility.shouldShowBackgroundLocationRationale(requireActivity())
            val isCoarseGranted = PermissionUtility.isCoarseLocationGranted(requireContext())
            val isFineGranted = PermissionUtility.isFineLocationGranted(requireContext())

            if (!shouldShowRationaleCoarse && !isCoarseGranted && !isFineGranted) {
                locationViewModel.markPermissionDenied()
            }

            if (!shouldShowRationaleBackground) {
                locationViewModel.markPermissionDenied()
            }
        }

    }

    private fun showPermissionRationale() {
        binding.run {
            rationaleInfoContainer.hide()
            permissionsInstructionContainer.show()

            // The title is chosen on SDK level S, not Q.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                textOne.setText(R.string.permission_location_screen_title_android_10)
            } else {
                textOne.setText(R.string.permission_location_screen_title_pre_android_10)
            }

            actionButton.setText(R.string.work_location_screen_ok)
            actionButton.setOnClickListener(::onPermissionRequestClicked)
            showLearnMoreLink()
        }

    }


    /**
     * Does nothing when there is no current permission or it has no names. Otherwise it requests
     * all of the names together and records the request.
     */
    private fun onPermissionRequestClicked(view: View) {
        permissionsViewModel.viewState.value.currentPermission?.names?.let {
            permissionsLauncher.launch(it.toTypedArray())
            locationViewModel.markPermissionsRequested()
        }
    }

    /**
     * The inverse of showPermissionRationale: it swaps which container is visible and rebinds the
     * action button to open settings.
     */
    private fun showSettingsPrompt() {
        binding.run {
            rationaleInfoContainer.show()
            permissionsInstructionContainer.hide()

            actionButton.setText(R.string.permission_settings_button_text)
            actionButton.setOnClickListener(::onOpenSettingsClicked)

            setInstructionText()
        }
    }

    /**
     * Clears the current selection after sending the user to settings.
     */
    private fun onOpenSettingsClicked(view: View) {
        openAppSettings()
        permissionsViewModel.resetCurrentSelection()
    }

    /**
     * The "package" URI scheme opens this app's details page in system settings.
     */
    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireActivity().packageName, null)
        )
        startActivity(intent)
    }

    /**
     * Refreshes the stored state before acting on the result. Fine access is checked first and
     * coarse access second; either one leads to advancing if every location permission is held,
     * and to the background dialog otherwise. If neither was granted, the flow still advances and
     * marks the permission granted.
     */
    private fun onPermissionsResult(results: Map<String, Boolean>) {
        refreshPermissionState()

        if (results.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false)) {
            val context = requireContext()
            if (PermissionUtility.hasAllLocationPermissions(context)) {
                permissionsViewModel.advance()
                locationViewModel.markPermissionGranted()
            } else {
                showBackgroundPermissionDialog()
            }
        } else if (results.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)) {
            val context = requireContext()
            if (PermissionUtility.hasAllLocationPermissions(context)) {
                permissionsViewModel.advance()
                locationViewModel.markPermissionGranted()
            } else {
                showBackgroundPermissionDialog()
            }

        } else {
            permissionsViewModel.advance()
            locationViewModel.markPermissionGranted()
        }
    }


    /**
     * Fills three text views, each with a plain prefix and a space followed by a styled step. For
     * example, with a 4-character prefix the span starts at position 5. One builder is cleared and
     * reused for each view, and each view gets a new span instance.
     */
    private fun setInstructionText() {
        binding.run {
            var stringBuilder = SpannableStringBuilder().append(getString(R.string.permission_location_screen_open_settings) + " ")
            var instruction =
                TextAppearanceSpan(requireContext(), R.style.TextAppearance_TextInstruction)
            var position = stringBuilder.length
            stringBuilder.append(getString(R.string.permissions_text_step_one))
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the style, but
            // text appended at its end does not.
            stringBuilder.setSpan(instruction, position, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textFive.text = stringBuilder
            stringBuilder.clear()

            stringBuilder.append(getString(R.string.permission_location_screen_open_settings) + " ")
            instruction = TextAppearanceSpan(requireContext(), R.style.TextAppearance_TextInstruction)
            position = stringBuilder.length
            stringBuilder.append(getString(R.string.permission_text_step_two))
            stringBuilder.setSpan(instruction, position, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textSeven.text = stringBuilder

            stringBuilder.clear()
            stringBuilder.append(getString(R.string.permission_location_screen_last_step_prefix) + " ")
            instruction = TextAppearanceSpan(requireContext(), R.style.TextAppearance_TextInstruction)
            position = stringBuilder.length
            stringBuilder.append(getString(R.string.location_permission_screen_last_step))
            stringBuilder.setSpan(instruction, position, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textSix.text = stringBuilder
        }
    }

    /**
     * Underlines only the "learn more" part, but the whole textThree view is clickable.
     */
    private fun showLearnMoreLink() {
        val stringBuilder =
            SpannableStringBuilder().append(getString(R.string.work_location_screen_text_three) + " ")
        val underline = UnderlineSpan()
        val position = stringBuilder.length
        stringBuilder.append(getString(R.string.permission_learn_more))
        stringBuilder.setSpan(underline, position, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        binding.textThree.text = stringBuilder
        binding.textThree.setOnClickListener(::onLearnMoreClicked)

    }

    private fun onLearnMoreClicked(view: View) {
        val learnMoreDialog = DataSecureStepOneDialog()
        learnMoreDialog.show(requireActivity().supportFragmentManager, DataSecureStepOneDialog::class.java.simpleName)

    }

    /**
     * The dialog cannot be cancelled, so the only way out is its confirm button.
     */
    private fun showBackgroundPermissionDialog() {
        val title = getString(R.string.permission_all_the_time_title)
        val text = getString(R.string.permission_all_the_time_message)
        val neutralButtonText = getString(R.string.work_location_screen_ok)

        val dialog = ConfirmationDialogFragment.newInstance(title, text, confirmButtonStr = neutralButtonText)
        dialog.isCancelable = false

        // Added through the child fragment manager, so the dialog is tied to this fragment.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(dialog, ConfirmationDialogFragment::class.java.simpleName)
        transaction.commit()

        dialog.setListeners(object : ConfirmationDialogFragment.ConfirmationListener {
            // ACCESS_BACKGROUND_LOCATION only exists from API 29, which is why the lint check for
            // inlined API constants is suppressed here.
            @SuppressLint("InlinedApi")
            override fun onConfirm() {
                // Resets the selection, then launches the background request and records it; the
                // result arrives in onBackgroundLocationResult.
                permissionsViewModel.resetCurrentSelection()
                backgroundLocationLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                locationViewModel.markBackgroundRequested()
            }

            // Left empty, so cancelling leaves the state unchanged.
            override fun onCancel() {
            }
        })
    }

    /**
     * Shared with the host activity, so advancing here moves the activity's permission flow.
     */
    private val permissionsViewModel: PermissionsViewModel by activityViewModels()

    /**
     * Scoped to this fragment alone.
     */
    private val locationViewModel: LocationAccessPermissionsViewModel by viewModels()
}
