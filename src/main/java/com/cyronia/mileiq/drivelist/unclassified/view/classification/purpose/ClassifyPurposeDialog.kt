/*
 * Shows a full-screen list of purposes for one drive and turns the user's pick into a
 * classification of that drive. The subclass's getClassification picks both the title and the
 * purpose category used to observe and select purposes. ClassifyPurposeViewModel reports picks as
 * events: a PurposeSelectedEvent classifies the drive through the activity-scoped
 * DriveListActivityViewModel and dismisses, while NoOpEvent navigates to the categories
 * destination. Cancelling or tapping the icon deletes the drive instead.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import purpose2.BusinessCategory
import purpose2.PersonalCategory
import purpose2.PurposeCategory
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.PersonalDrive
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import app.ui.binding.RecyclerScreenBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.purpose2.NoOpEvent
import app.purpose2.PurposeAdapter
import androidx.fragment.app.DialogFragment
import app.purpose2.PurposeSelectedEvent

/**
 * Dialog listing purposes for classifying a drive; subclasses supply the classification.
 */
abstract class ClassifyPurposeDialog : DialogFragment() {

    companion object {
        /**
         * Only the controller's type is used to choose the subclass; the instance itself is
         * dropped, and the when has no else, so these two types must cover ClassifyController.
         */
        fun newInstance(driveId: String, driveClassification: ClassifyController): ClassifyPurposeDialog =
            when (driveClassification) {
                is BusinessDrive -> ClassifyPurposeFragment()
                is PersonalDrive -> BusinessPurposeDialog()
            }.apply {
                // The drive id travels in the fragment arguments, so it is still there when the
                // fragment is recreated.
                arguments = Bundle().apply {
                    putString("drive_id", driveId)
                }
            }
    }

    /**
     * Called anew at every use; on selection the returned object gets its purpose set and is
     * passed to classifyDrive.
     */
    protected abstract fun getClassification(): ClassifyController

    private val classifyViewModel: ClassifyPurposeViewModel by viewModels()

    /**
     * Shared with the hosting activity, so classify, delete and navigate act beyond this dialog.
     */
    private val driveListViewModel: DriveListActivityViewModel by activityViewModels()

    /**
     * Lazy, so requireContext runs only when a row is clicked, after the fragment is attached.
     */
    private val adapter: PurposeAdapter by lazy {
        PurposeAdapter { purposeId ->
            classifyViewModel
                .selectPurpose(
                    purposeId = purposeId,
                    category = toPurposeType(),
                    context = requireContext()
                )
        }
    }

    private var _binding: RecyclerScreenBinding? = null

    /**
     * Falls back to an empty string when no id was passed; onViewCreated dismisses in that case.
     */
    private val driveId: String by lazy {
        arguments?.getString("drive_id") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        return RecyclerScreenBinding.inflate(inflater, container, false)
            .also { _binding = it }
            .root
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogFragmentWithCloseBtnStyle
    }

    /**
     * Back press or an outside tap deletes the drive rather than leaving it unclassified.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        driveListViewModel.deleteDrive(driveId)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss does not return early, so the setup below still runs.
        if (driveId.isEmpty()) {
            dismiss()
        }

        binding.recyclerView.adapter = adapter

        binding.titleText.text = when (getClassification()) {
            is BusinessDrive -> resources.getString(R.string.classify_drive_title)
            is PersonalDrive -> resources.getString(R.string.classify_personal_drive_title)
        }

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts, subscribing to observePurposes again
            // each time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                classifyViewModel
                    .observePurposes(purposeCategory = toPurposeType())
                    .collect { list ->
                        adapter.submitList(list)
                    }
            }
        }

        // Unlike the list above, these events are collected for the whole lifecycleScope, not only
        // while started.
        classifyViewModel.purposes
            .onEach { event ->
                when (event) {
                    NoOpEvent -> driveListViewModel.navigate(DriveListActivityViewModel.DriveDestination.CategoriesDestination)
                    is PurposeSelectedEvent -> {
                        val classification = getClassification()
                        classification.purpose = event.purposeLabel

                        driveListViewModel.classifyDrive(
                            driveId = driveId,
                            classification = classification,
                            purposeId = event.purposeId,
                        )
                        dismiss()
                    }
                }
            }
            .launchIn(lifecycleScope)

        // Tapping the icon deletes the drive and dismisses, the same outcome as cancelling.
        binding.iconImage.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    private fun onConfirmClicked(view: View) {
        driveListViewModel.deleteDrive(driveId)
        dismiss()
    }

    /**
     * Throws IllegalStateException if used before onCreateView or after onDestroy.
     */
    private val binding: RecyclerScreenBinding
        get() = _binding ?: error("DialogClassifyPurposeBinding is null")

    /**
     * For example, BusinessPurposeDialog returns a PersonalDrive, so it lists PersonalCategory
     * purposes.
     */
    private fun toPurposeType(): PurposeCategory = when (getClassification()) {
        is BusinessDrive -> BusinessCategory
        is PersonalDrive -> PersonalCategory
    }
}
