/*
 * Shows a confirmation dialog for joining two drives and forwards the user's choice to the join
 * view model. Tapping the third text or cancelling the dialog cancels the join, and tapping the
 * fourth text confirms it. The view model later publishes each outcome as an event in its drives
 * flow. The dialog consumes each event, passes a completed join to the activity-wide drive list
 * view model for merging, and then closes.
 */
package com.cyronia.mileiq.drivelist.unclassified.join

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ConstraintQuadTextBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class JoinDrivesConfirmationDialog : HiltJoinFragment() {
    private val joinViewModel: JoinDrivesViewModel by viewModels()
    private val driveListViewModel: DriveListActivityViewModel by activityViewModels()

    override fun getTheme(): Int = R.style.TransparentDialogTheme

    private var _binding: ConstraintQuadTextBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ConstraintQuadTextBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Widen the dialog to 86% of the screen width.
        dialog?.window?.attributes?.apply {
            // For a 1080-pixel-wide screen this gives 1080 × 0.86 = 928.8, which toInt truncates
            // to 928 pixels.
            width = (resources.displayMetrics.widthPixels * 0.86f)
                .toInt()
        }?.let { attributes ->
            dialog?.window?.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.thirdText.setOnClickListener {
            joinViewModel.cancelJoinDrives()
        }

        binding.fourthText.setOnClickListener {
            joinViewModel.joinDrives()
        }

        // Each event is removed from the state before it is handled, so a later emission of the
        // list does not deliver it a second time.
        joinViewModel.drives
            .onEach { list ->
                list.forEach { event ->
                    joinViewModel.removeEvent(event)
                    when (event) {
                        is JoinDrivesViewModel.JoinedEvent -> {
                            // mergeDrives is called on the view model shared with the host
                            // activity, which outlives this dialog.
                            driveListViewModel.mergeDrives(
                                event.joinedObjectId,
                                event.joinedDriveId,
                                event.endLocation
                            )
                            dismiss()
                        }
                        is JoinDrivesViewModel.CancelEvent -> {
                            dismiss()
                        }
                        else -> {}
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView.
     */
    private val binding
        get() = checkNotNull(_binding) { "JoinDrivesDialog is null" }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        joinViewModel.cancelJoinDrives()
    }

    companion object {
        /**
         * These keys must match the ones the view model reads, because its SavedStateHandle is
         * filled from these fragment arguments.
         */
        fun newInstance(firstDriveId: String, secondDriveId: String): JoinDrivesConfirmationDialog =
            JoinDrivesConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putString("first_drive_id", firstDriveId)
                    putString("second_drive_id", secondDriveId)
                }
            }
    }
}
