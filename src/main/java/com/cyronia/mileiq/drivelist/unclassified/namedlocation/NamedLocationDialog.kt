/*
 * Shows a non-cancelable dialog that acts on the named location of one drive, either its start or
 * its end. newInstance packs the drive id, a default name and the start flag into arguments.
 * onCreateView passes these to NamedLocationViewModel and starts collecting its state. The buttons
 * only call view model methods, and the dialog reacts to the state that follows: Saved or Failed
 * dismisses it, and Failed also reports an error to the activity-scoped
 * DriveListActivityViewModel.
 */
package com.cyronia.mileiq.drivelist.unclassified.namedlocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import app.ui.binding.ButtonTripleBinding
import app.drivelist.ElviLinState
import extensions.show
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NamedLocationDialog : HiltNamedLocationFragment() {
    private val namedLocationViewModel: NamedLocationViewModel by viewModels()
    private val driveListViewModel: DriveListActivityViewModel by activityViewModels()
    /**
     * Set only between onCreateView and onDestroyView, and cleared there so the dialog does not
     * hold on to a destroyed view hierarchy.
     */
    private var binding: ButtonTripleBinding? = null

    override fun getTheme(): Int {
        return R.style.DefaultNamedLocationDialogStyle
    }

    companion object {
        /**
         * Factory method for create dialog with params
         */
        fun newInstance(driveId: String, name: String, isStart: Boolean): NamedLocationDialog {
            // These keys must match the ones read back in onCreateView.
            val bundle = Bundle()
            bundle.putString("drive_id", driveId)
            bundle.putString("name", name)
            bundle.putBoolean("is_start", isStart)
            val dialog = NamedLocationDialog()
            dialog.arguments = bundle
            // User shouldn't be able to dismiss the dialog at the prompt
            dialog.isCancelable = false
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        arguments?.let {
            // A missing drive id throws here, so the dialog should be built through newInstance.
            // With no arguments at all, initialization is skipped.
            val tripId = checkNotNull(it.getString("drive_id"))
            val isStart = it.getBoolean("is_start")
            val defaultName = it.getString("name")
            namedLocationViewModel.initialize(tripId, defaultName, isStart)
        }

        subscribeForDialogState()
        val binding = ButtonTripleBinding.inflate(inflater, container, false)
            .also { this.binding = it }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button only forwards to the view model, so the dialog closes later from the state
        // collector, not from the click itself.
        getBinding().run {
            divider.show()
            thirdButton.show()
            firstButton.setOnClickListener { onConfirmClick(it) }
            thirdButton.setOnClickListener { onRenameClick(it) }
            secondButton.setOnClickListener { onDismissClick(it) }
        }
    }

    /**
     * Throws if called outside the view's lifetime, for example after onDestroyView.
     */
    private fun getBinding(): ButtonTripleBinding = binding
        ?: throw IllegalStateException("DialogNameLocationBinding is null")

    /**
     * Obtains the various state events from the viewModel so we can update accordingly
     */
    private fun subscribeForDialogState() {
        // viewLifecycleOwner is lifecycle owner of a fragment view. It corresponds to [onCreateView] and [onDestroyView] methods
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when it
            // returns, so dismiss is never called while the dialog is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                namedLocationViewModel.getState()
                    .collectLatest {
                        when (it) {
                            is NamedLocationViewModel.ViewState.Saved -> {
                                dismiss()
                            }
                            is NamedLocationViewModel.ViewState.Failed -> {
                                // Recorded on the activity-scoped view model before dismissing, so
                                // the failure survives this dialog.
                                driveListViewModel.addDriveError(ElviLinState.NamedLocationFailed)
                                dismiss()
                            }
                            is NamedLocationViewModel.ViewState.Editing -> { }
                        }
                    }
            }
        }
    }

    // Functions provided to the button components.
    private fun onDismissClick(view: View) {
        namedLocationViewModel.addLocation()
    }
    private fun onRenameClick(view: View) {
        namedLocationViewModel.updateLocation()
    }
    private fun onConfirmClick(view: View) {
        namedLocationViewModel.cancelUpdate()
    }
}
