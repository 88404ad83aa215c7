/*
 * Shows one month's drives in a list, plus a bottom sheet for sending the ones the user picks.
 * Three flows from MonthDrivesListViewModel drive the screen: drive list state, current selection
 * and send status. onCreateView binds the views, starts collecting those flows for the view's
 * lifetime, and then requests the month's classified drives. A successful send shows a snackbar
 * and navigates back through the activity-wide ReportsViewModel. A failed send republishes the
 * selection and opens an info dialog.
 */
package com.cyronia.mileiq.reports

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.DriveUtils
import app.analytics2.UserManager
import app.purpose.ui.SuccessSnackBar
import app.ui.binding.FrameContentBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.dialogs.v2.InfoDialog
import com.cyronia.mileiq.service.api.types.MileIQDrive
import com.cyronia.mileiq.service.api.types.MonthStats
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import extensions.gone
import extensions.visible
import java.text.NumberFormat
import kotlinx.coroutines.launch

/**
 * The business drives of one month, from the organisation reports screen: the user picks drives
 * (or whole days) and sends them to the team admin or to their own address.
 */
@AndroidEntryPoint
class MonthReportDrivesListFragment : Hilt_MonthReportDrivesListFragment() {

    companion object {
        private const val EXTRA_MONTH = "EXTRA_MONTH"
        private const val EXTRA_YEAR = "EXTRA_YEAR"

        /**
         * Only month and year are stored in the arguments, so the fragment can be rebuilt from its
         * Bundle. A fragment made without newInstance has no Bundle, so month() and year() throw
         * when requireArguments finds none.
         */
        fun newInstance(monthStats: MonthStats): MonthReportDrivesListFragment {
            return MonthReportDrivesListFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_MONTH, monthStats.month)
                    putInt(EXTRA_YEAR, monthStats.year)
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view tree is not held after the
     * view is gone. getBinding throws NullPointerException outside that window.
     */
    private var binding: FrameContentBinding? = null

    /**
     * Scoped to this fragment and built through the base class's Hilt factory, while
     * reportsViewModel is shared with the activity and carries navigation.
     */
    private val drivesViewModel: MonthDrivesListViewModel by viewModels()
    private val reportsViewModel: ReportsViewModel by activityViewModels()
    private lateinit var drivesAdapter: DriveListAdapter

    /**
     * Built once per fragment instance with the user's locale; for example, 20.0 formats as $20.00
     * in a US locale.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().locale)

    private fun getBinding(): FrameContentBinding = binding!!

    private fun month(): Int = requireArguments().getInt(EXTRA_MONTH)

    private fun year(): Int = requireArguments().getInt(EXTRA_YEAR)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameContentBinding.inflate(inflater, container, false)

        getBinding().contentSection.descriptionText.text = drivesViewModel.monthYearLabel(month(), year())
        getBinding().contentSection.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        getBinding().contentSection.toolbar.setNavigationOnClickListener {
            // The timestamp makes each back request a different value from the previous one.
            reportsViewModel.navigate(
                ReportsViewModel.ReportsDestination.BackPressedDestination(System.currentTimeMillis())
            )
        }
        // The sheet starts hidden, and the selection collector shows it once drives are picked.
        setSheetShown(false)

        // The adapter is created before the collectors are launched, because the drive collector
        // uses this lateinit field.
        drivesAdapter = DriveListAdapter(drivesViewModel)
        getBinding().contentSection.monthsList.apply {
            adapter = drivesAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }

        subscribeForDrives()
        subscribeForSelection()
        subscribeForSendStatus()

        // The result arrives through drivesStateFlow rather than as a return value.
        drivesViewModel.getClassifiedDrives(month(), year())
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setSheetShown(shown: Boolean) {
        val behavior = BottomSheetBehavior.from(getBinding().innerSection.root)
        // Hideable is set before the state, because a sheet that is not hideable cannot be put
        // into STATE_HIDDEN. While the sheet is shown, it cannot be swiped away.
        behavior.isHideable = !shown
        behavior.state = if (shown) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN
    }

    private fun subscribeForDrives() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view is at least started, is cancelled on stop and
            // restarts on the next start, so no UI is touched while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                drivesViewModel.drivesStateFlow.collect { state ->
                    when (state) {
                        is MonthDrivesListViewModel.DrivesState.Loaded -> {
                            getBinding().contentSection.monthsList.visible()
                            getBinding().contentSection.noDataMessageText.gone()
                            drivesAdapter.submitDrives(state.drives)
                        }

                        MonthDrivesListViewModel.DrivesState.Empty -> {
                            // The list is hidden and the no-drives text shown in its place, and
                            // Loaded swaps them back.
                            getBinding().contentSection.monthsList.gone()
                            getBinding().contentSection.noDataMessageText.visible()
                            getBinding().contentSection.noDataMessageText.setText(R.string.text_no_drives_to_report)
                        }

                        MonthDrivesListViewModel.DrivesState.Error -> {
                            // An error leaves the list and text as they were and only adds the
                            // dialog.
                            AlertDialog.Builder(requireContext())
                                .setMessage(R.string.hw_dialog_error_message)
                                .setPositiveButton(R.string.ok, null)
                                .show()
                        }

                        // Loading changes nothing, so the last list shown stays on screen.
                        MonthDrivesListViewModel.DrivesState.Loading -> {}
                    }
                }
            }
        }
    }

    private fun subscribeForSelection() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                drivesViewModel.selectionStateFlow.collect { state ->
                    if (state is MonthDrivesListViewModel.SelectionState.Selected && state.selectedDrives.isNotEmpty()) {
                        // An empty Selected state is treated as no selection and hides the sheet.
                        // The ArrayList is a copy, so the list captured by the send buttons does
                        // not change with later selections.
                        bindSelection(ArrayList(state.selectedDrives))
                        setSheetShown(true)
                    } else {
                        setSheetShown(false)
                    }
                }
            }
        }
    }

    private fun bindSelection(drives: ArrayList<MileIQDrive>) = with(getBinding().innerSection) {
        val title = drivesViewModel.monthYearLabel(month(), year())
        // The count picks the plural form and is also a format argument, placed after the month
        // label.
        statusText.text = resources.getQuantityString(R.plurals.selected_items, drives.size, title, drives.size)
        // For example, drives valued 12.5 and 7.5 sum to 20.0, which is then formatted as
        // currency.
        footerText.text = currencyFormat.format(drives.sumOf { DriveUtils.totalValueOf(it) })

        // Every bind resets the sheet, undoing the spinner and disabled buttons left by an earlier
        // send.
        progress.gone()
        allReportsSentButton.gone()
        reportToTeamButton.visible()
        reportToTeamButton.isEnabled = true
        reportToMyselfButton.isEnabled = true
        reportToTeamButton.text = getString(R.string.report_button)
        reportToMyselfButton.text = getString(R.string.report_month)

        reportToTeamButton.setOnClickListener {
            // Both buttons stay disabled until the sheet is bound again, so a second tap cannot
            // start another send.
            reportToTeamButton.isEnabled = false
            reportToMyselfButton.isEnabled = false
            progress.visible()
            drivesViewModel.sendReportWithDrivesToTeam(requireActivity(), drives)
        }
        reportToMyselfButton.setOnClickListener {
            reportToTeamButton.isEnabled = false
            reportToMyselfButton.isEnabled = false
            progress.visible()
            // Only the send-to-myself path reports the icon click.
            drivesViewModel.trackReportIconClick()
            drivesViewModel.sendReportWithDrivesToMyself(requireActivity(), drives)
        }
    }

    private fun subscribeForSendStatus() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                drivesViewModel.sendStatusFlow.collect { status ->
                    when (status) {
                        is MonthDrivesListViewModel.SendStatus.Sent -> {
                            val label = drivesViewModel.monthYearLabel(month(), year())
                            // sentToMyself picks which message to show, and a quantity of 1
                            // selects the singular form, with the month label as its argument.
                            val message = resources.getQuantityString(
                                if (status.sentToMyself) R.plurals.reports_300 else R.plurals.reports_500,
                                1,
                                label
                            )
                            // Attached to the activity's content view rather than this fragment's
                            // view.
                            SuccessSnackBar.create(requireActivity().findViewById(android.R.id.content), message).show()
                            // Back on the month list, which loads the stats again and so shows the
                            // sent drives as reported.
                            reportsViewModel.navigate(
                                ReportsViewModel.ReportsDestination.BackPressedDestination(System.currentTimeMillis())
                            )
                        }

                        MonthDrivesListViewModel.SendStatus.Failure -> {
                            drivesViewModel.publishSelection()
                            // The dialog is added to the child fragment manager under the tag
                            // "InfoDialog", so it belongs to this fragment.
                            childFragmentManager.beginTransaction()
                                .add(
                                    InfoDialog.newInstance(
                                        InfoDialog.State.StateResult(
                                            icon = R.drawable.bg_state_personal,
                                            title = getString(R.string.reports_no_longer_recipient_116),
                                            description = getString(R.string.reports_no_longer_recipient_117)
                                        )
                                    ),
                                    "InfoDialog"
                                )
                                .commit()
                        }
                    }
                }
            }
        }
    }
}
