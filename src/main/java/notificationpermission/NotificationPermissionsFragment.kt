/*
 * Notification permission step in a permission flow shared through an activity-scoped view model.
 * When its view is created, the step advances at once if the permission is already granted.
 * Otherwise the action button requests the first name of the flow's current permission. Any
 * result, granted or denied, advances the shared flow and notifies this screen's own view model.
 */
package notificationpermission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.ui.binding.ConstraintDetailBinding
import app.util.PermissionUtility
import com.cyronia.mileiq.permissions.PermissionsViewModel
import com.cyronia.mileiq.permissions.ui.notifications.NotificationsPermissionsViewModel

class NotificationPermissionsFragment : BaseNotificationPermissionsFragment() {

    private var binding: ConstraintDetailBinding? = null
    private val permissionsViewModel: PermissionsViewModel by activityViewModels()
    private val notificationsViewModel: NotificationsPermissionsViewModel by viewModels()

    /**
     * Registered in a property initializer because AndroidX requires result launchers to be
     * registered before the fragment reaches the started state.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(granted)
    }

    /**
     * Does nothing if the flow has no current permission, and first() throws if that permission
     * lists no names.
     */
    private val onRequestPermissionClick: (View) -> Unit = {
        permissionsViewModel.viewState.value.currentPermission?.let { current ->
            val name = current.names.first()
            permissionLauncher.launch(name)
            notificationsViewModel.onPermissionRequested()
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        // The granted value is not checked, so a denial moves the flow forward just as a grant
        // does.
        permissionsViewModel.advance()
        notificationsViewModel.onPermissionResult()
    }

    /**
     * Throws IllegalStateException with this message when called while no binding is held.
     */
    private fun requireBinding(): ConstraintDetailBinding =
        checkNotNull(binding) { "FragmentNotificationPermissionsBinding was null" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = ConstraintDetailBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Already granted: move straight on to the next permission step.
        if (PermissionUtility.isNotificationPermissionGranted(requireContext())) {
            permissionsViewModel.advance()
        } else {
            requireBinding().actionButton.setOnClickListener(onRequestPermissionClick)
        }
    }
}
