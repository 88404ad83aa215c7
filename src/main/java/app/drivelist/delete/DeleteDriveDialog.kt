/*
 * Shows a dialog offering three deletion reasons and a cancel label. Tapping a reason asks the
 * fragment-scoped DeleteDriveViewModel to delete the drive with that DeleteReason. Results arrive
 * as deleteDriveEvents, collected while the dialog is started. Each event's drive id and end
 * location go to the activity-scoped DriveListActivityViewModel, and then the dialog closes.
 */
package app.drivelist.delete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.CheckableOptionsBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.drivelist.unclassified.delete.DeleteDriveViewModel
import kotlinx.coroutines.launch

/**
 * A DialogFragment to delete Drives
 */
class DeleteDriveDialog : HiltFragmentBase() {

    /**
     * Non-null only between onCreateView and onDestroyView; read it through getBinding.
     */
    private var binding: CheckableOptionsBinding? = null

    private val deleteDriveViewModel by viewModels<DeleteDriveViewModel>()
    /**
     * Scoped to the host activity, so the update outlives this dialog.
     */
    private val driveListViewModel by activityViewModels<DriveListActivityViewModel>()

    override fun getTheme(): Int = R.style.RoundedDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CheckableOptionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialogParams = dialog?.window?.attributes
        // Sets the dialog width to 86% of the screen width, truncated; for example, 1080 px gives
        // 928 px. This runs in onStart, once the dialog window exists.
        dialogParams?.width = (resources.displayMetrics.widthPixels * 0.86f).toInt()
        dialog?.window?.attributes = dialogParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(getBinding()) {
            // Handler mapping: firstOption is physical activity, secondOption is other, and
            // thirdOption is public transport.
            labelOne.setOnClickListener { onCancelClicked(it) }
            firstOption.setOnClickListener { onPhysicalActivityClicked(it) }
            thirdOption.setOnClickListener { onPublicTransportClicked(it) }
            secondOption.setOnClickListener { onOtherClicked(it) }
        }

        subscribeForDriveDeleted()
    }

    private fun getBinding(): CheckableOptionsBinding {
        // Throws IllegalStateException if called outside the view's lifetime.
        checkNotNull(binding) { "DeleteDriveDialog is null" }
        return binding!!
    }

    private fun deleteWithReason(reason: DeleteReason) {
        deleteDriveViewModel.deleteDrive(reason)
    }

    /**
     * Cancels the dialog.
     */
    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Deletes the drive with the physical activity reason.
     */
    private fun onPhysicalActivityClicked(view: View) {
        deleteWithReason(PhysicalActivityReason)
    }

    /**
     * Deletes the drive with the public transport reason.
     */
    private fun onPublicTransportClicked(view: View) {
        deleteWithReason(PublicTransportReason)
    }

    /**
     * Deletes the drive with the other reason.
     */
    private fun onOtherClicked(view: View) {
        deleteWithReason(OtherReason)
    }

    private fun subscribeForDriveDeleted() {
        lifecycleScope.launch {
            // Events are collected only while the dialog is at least STARTED, and collection
            // restarts each time the dialog returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deleteDriveViewModel.deleteDriveEvents.collect {
                    driveListViewModel.changeEndLocation(it.driveId, it.endLocation)

                    dismiss()
                }
            }
        }
    }

    companion object Factory {
        /**
         * Stores the arguments in a bundle that survives fragment recreation; this class never
         * reads them back.
         */
        fun newInstance(driveId: String, drivesSelected: Int, endLocation: String): DeleteDriveDialog {
            val args = Bundle()
            args.putString("drive_id", driveId)
            args.putString("drive_end_location", endLocation)
            args.putInt("drives_selected", drivesSelected)
            val fragment = DeleteDriveDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
