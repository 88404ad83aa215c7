/*
 * Shows a list of month statistics and lets the user pick months and send mileage reports to
 * themselves or to their team. The screen's own view model supplies the stats, the selection,
 * navigation events and send results as streams; each is collected in its own coroutine that runs
 * only while the view is at least STARTED. A non-empty selection fills in and expands the bottom
 * sheet, rebinds its buttons and turns the selected months into the send target. Results from
 * sending clear the selection and show a snackbar, or show an info dialog when the email recipient
 * is invalid. Navigation goes through the view model shared with the activity.
 */
package com.cyronia.mileiq.reports

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cyronia.mileiq.R
import com.cyronia.mileiq.dialogs.v2.InfoDialog
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.api.types.MonthStats
import dagger.hilt.android.AndroidEntryPoint
import app.analytics2.UserManager
import app.ui.binding.FrameContentBinding
import analytics.AvoEvents
import report.model.MonthItem
import report.model.SelectionState
import app.reports.monthlist.MonthsListAdapter
import extensions.gone
import extensions.setIcon
import extensions.visible
import app.purpose.ui.SuccessSnackBar
import kotlinx.coroutines.launch
import java.text.NumberFormat

@AndroidEntryPoint
class MonthsListFragment : Hilt_MonthsListFragment() {

    companion object {
        /**
         * Builds the fragment with no arguments bundle, so everything it shows comes from the view
         * models.
         */
        fun newInstance(): MonthsListFragment {
            return MonthsListFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared there so the destroyed
     * view hierarchy is not held.
     */
    private var binding: FrameContentBinding? = null

    /**
     * The first view model is scoped to this fragment and drives the list; the second is shared
     * with the hosting activity and receives navigation requests.
     */
    private val monthsViewModel: MonthsListViewModel by viewModels()
    private val reportsViewModel: ReportsViewModel by activityViewModels()
    private lateinit var monthsAdapter: MonthsListAdapter

    /**
     * Built once from the user's locale when the fragment is created, so a later locale change is
     * only picked up by a new fragment instance.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(UserManager.getInstance().locale)

    /**
     * Turning hideable off while months are selected keeps the user from dragging the sheet out of
     * sight.
     */
    private fun showBottomSheet() {
        val bottomSheetBehavior = BottomSheetBehavior.from(getBinding().innerSection.root)
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The behavior only accepts the hidden state when hideable is on, so the flag must be set
     * before the state.
     */
    private fun hideBottomSheet() {
        val bottomSheetBehavior = BottomSheetBehavior.from(getBinding().innerSection.root)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated first because every later step in this method reads views through getBinding().
        binding = FrameContentBinding.inflate(inflater, container, false)

        getBinding().contentSection.descriptionText.text =
            getString(R.string.reports_months_title, UserManager.getInstance().organization)

        getBinding().contentSection.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        getBinding().contentSection.toolbar.setNavigationOnClickListener(::onNavigationClick)

        // Starts hidden so the sheet stays out of view until a non-empty selection arrives.
        hideBottomSheet()

        // The adapter must exist before the stats collector runs, since the Loaded branch uses
        // this lateinit field.
        monthsAdapter = MonthsListAdapter(getMonthsViewModel())

        getBinding().contentSection.monthsList.apply {
            adapter = monthsAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        subscribeForMonthsStats()
        subscribeForMonthsSelection()
        subscribeForMonthDetailsNavigation()
        subscribeForReportsSubmissionResults()

        // Requested after the collectors are set up, so the collectors are in place for the result
        // once the view reaches STARTED.
        getMonthsViewModel().getMonthsStats()
        setupBottomSheet()
        return getBinding().root
    }

    private fun setupBottomSheet() {
        val bottomSheetBehavior = BottomSheetBehavior.from(getBinding().innerSection.root)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Only the collapsed state changes the padding: the list keeps 70 dp converted to
            // pixels at its bottom so the collapsed sheet does not cover the last rows. Other
            // states leave the padding as onSlide last set it.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        val extraPadding = Utilities.dpToPx(requireContext(), 70)
                        getBinding().contentSection.monthsList.setPadding(
                            0,
                            0,
                            0,
                            extraPadding
                        )
                    }

                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Offsets at or below zero, which occur between collapsed and hidden, leave the
                // padding unchanged. For example, a 400 px sheet at offset 0.5 gives 200 px of
                // bottom padding.
                if (slideOffset > 0) {
                    val extraPadding = ((bottomSheet.height.toFloat()) * slideOffset).toInt()
                    getBinding().contentSection.monthsList.setPadding(
                        0,
                        0,
                        0,
                        extraPadding
                    )
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws if called before onCreateView or after onDestroyView. The collectors avoid this
     * because they are tied to the view lifecycle.
     */
    private fun getBinding(): FrameContentBinding = binding!!

    @JvmName("monthsViewModelOf")
    private fun getMonthsViewModel(): MonthsListViewModel = monthsViewModel

    @JvmName("reportsViewModelOf")
    private fun getReportsViewModel(): ReportsViewModel = reportsViewModel

    /**
     * For a single report the plural string gets the month label as its argument; otherwise it
     * gets the count as text. For example, 3 reports passes "3". The choice between the two string
     * sets depends on whether the reports went to the user or to the team.
     */
    private fun buildReportCountText(month: Int, year: Int, reportsCount: Int, isMyself: Boolean): String {
        val monthLabel = getMonthsViewModel().formatMonthLabel(month, year)
        return if (isMyself) {
            if (reportsCount == 1) {
                resources.getQuantityString(R.plurals.reports_300, reportsCount, monthLabel)
            } else {
                resources.getQuantityString(
                    R.plurals.reports_300,
                    reportsCount,
                    reportsCount.toString()
                )
            }
        } else {
            if (reportsCount == 1) {
                resources.getQuantityString(R.plurals.reports_500, reportsCount, monthLabel)
            } else {
                resources.getQuantityString(
                    R.plurals.reports_500,
                    reportsCount,
                    reportsCount.toString()
                )
            }
        }
    }

    /**
     * Called on each selection emission, so the listeners always capture the latest list of
     * selected months.
     */
    private fun setupButtonListeners(selectedMonths: List<MonthItem>) = with(getBinding()) {
        innerSection.reportToTeamButton.setOnClickListener { onSendToTeamClick(selectedMonths) }
        innerSection.reportToMyselfButton.setOnClickListener { onReportToMyselfClick(selectedMonths) }
        innerSection.allReportsSentButton.setOnClickListener { onUnavailableReportClick(selectedMonths) }
    }

    private fun onSendToTeamClick(items: List<MonthItem>) = with(getBinding()) {
        // Both send buttons are disabled and the label is swapped for a spinner, which blocks
        // repeated submissions. bindMonthsStats sets them back on the next selection update.
        innerSection.reportToTeamButton.isEnabled = false
        innerSection.reportToMyselfButton.isEnabled = false
        innerSection.reportToTeamButton.text = ""
        innerSection.progress.visible()

        getMonthsViewModel().sendReportToTeam(requireActivity(), items)
    }

    /**
     * Sending to oneself goes through a confirmation dialog; the send itself only starts from the
     * dialog's positive button.
     */
    private fun onReportToMyselfClick(items: List<MonthItem>) {
        showConfirmDialog(items)

        getMonthsViewModel().trackReportIconTap()
    }

    /**
     * Only records an analytics event for the case where every selected month was already
     * reported. The month field receives the view model's unreported count and tripCount receives
     * the number of selected months.
     */
    private fun onUnavailableReportClick(items: List<MonthItem>) {
        AvoEvents.trackReportSubmissionFailed(
            submissionError = AvoEvents.SubmissionError.REPORT_SUBMISSION_UNAVAILABLE,
            month = getMonthsViewModel().countUnreported(items),
            durationType = AvoEvents.DurationType.MONTHLY,
            tripCount = items.size,
            recipientType = AvoEvents.RecipientType.TEAM_ADMIN,
            pageType = AvoEvents.PageType.REPORTS,
            platform = AvoEvents.Platform.ANDROID
        )
    }

    private fun showConfirmDialog(selectedMonths: List<MonthItem>) {
        // One month is named as month name plus year, such as a single month and its year. Several
        // months are described by a plural string carrying the count.
        val monthLabel = if (selectedMonths.size == 1) {
            val monthStats = selectedMonths.first().monthsStats
            getMonthsViewModel().formatMonthName(monthStats.month) + " " + getMonthsViewModel().formatYear(monthStats.year)
        } else {
            getString(R.string.dialog_months_myself_description_plural, selectedMonths.size)
        }

        val message =
            getString(R.string.dialog_months_myself_description, UserManager.getCurrentEmail(), monthLabel)

        val dialog = AlertDialog.Builder(activity, R.style.DefaultAlertDialogTheme)
            .setTitle(R.string.dialog_months_myself_title)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_months_myself_positive) { dialogInterface, which ->
                onConfirmReportToMyself(selectedMonths, dialogInterface, which)
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, which ->
                onDialogCancel(dialogInterface, which)
            }
            .show()

        // The background is applied to the window of the dialog that show() returned.
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

    /**
     * Same busy state as the team send, except the progress is shown as an icon on the myself
     * button instead of the separate progress view.
     */
    private fun onConfirmReportToMyself(selectedMonths: List<MonthItem>, dialog: DialogInterface, i: Int) = with(getBinding()) {
        innerSection.reportToTeamButton.isEnabled = false
        innerSection.reportToMyselfButton.isEnabled = false
        innerSection.reportToMyselfButton.text = ""
        innerSection.reportToMyselfButton.setIcon(R.drawable.bg_icon_progress)

        getMonthsViewModel().sendReportToMyself(requireActivity(), selectedMonths)
    }

    private fun onDialogCancel(dialog: DialogInterface, i: Int) {

    }

    private fun subscribeForMonthsStats() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getMonthsViewModel().state.collect { uiState ->
                    when (uiState) {
                        MonthsListViewModel.UiState.Loading -> {
                        }

                        is MonthsListViewModel.UiState.Loaded -> {
                            // The list, separator and no-data text are toggled together so the
                            // Loaded and Empty states mirror each other.
                            getBinding().contentSection.monthsList.visible()
                            getBinding().contentSection.monthListSeparator.visible()
                            getBinding().contentSection.noDataMessageText.gone()

                            // Keep the current selection across the stats refresh.
                            val selectedIds = monthsAdapter.getExpandedYearPositions()
                            monthsAdapter.submitItems(uiState.stats)
                            monthsAdapter.restoreExpanded(selectedIds)
                        }

                        MonthsListViewModel.UiState.Error -> {
                            // A new dialog is shown for each Error emission the collector
                            // receives.
                            AlertDialog.Builder(requireContext())
                                .setMessage(R.string.hw_dialog_error_message)
                                .setPositiveButton(R.string.ok, null)
                                .show()
                        }

                        MonthsListViewModel.UiState.Empty -> {
                            getBinding().contentSection.monthsList.gone()
                            getBinding().contentSection.noDataMessageText.visible()
                            getBinding().contentSection.monthListSeparator.gone()
                        }
                    }
                }
            }
        }
    }

    private fun subscribeForMonthsSelection() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getMonthsViewModel().selection.collect { selection ->
                    if (selection.selectedMonth.isNotEmpty()) {
                        bindMonthsStats(selection)
                        setupButtonListeners(selection.selectedMonth)
                        showBottomSheet()
                    } else {
                        hideBottomSheet()
                    }
                }
            }
        }
    }

    private fun subscribeForMonthDetailsNavigation() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getMonthsViewModel().events.collect { event ->
                    if (event is MonthsListViewModel.Event.MonthSelected) {
                        getReportsViewModel().navigate(
                            ReportsViewModel.ReportsDestination.MonthDetailsDestination(
                                monthStats = event.selectedMonth,
                            )
                        )
                    }
                }
            }
        }
    }

    private fun subscribeForReportsSubmissionResults() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getMonthsViewModel().sendEvents.collect { state ->
                    when (state) {
                        is MonthsListViewModel.SendState.Sending -> {
                            // The adapter's selection marks and the view model's selection are
                            // cleared separately, so the list and the sheet both reset after a
                            // send.
                            monthsAdapter.clearMonthSelections()
                            getMonthsViewModel().clearSelection()

                            val container = getBinding().contentSection.root
                            // Uses the month, year, count and recipient type carried by the send
                            // state. See buildReportCountText for how a count of one differs from
                            // several.
                            val message = buildReportCountText(state.month, state.year, state.count, state.myself)
                            SuccessSnackBar.create(container, message).show()
                        }

                        MonthsListViewModel.SendState.EmailError -> {
                            // Refreshes the selection before showing the dialog, so the sheet is
                            // rebound and its buttons leave the busy state they were put in at
                            // click time.
                            getMonthsViewModel().refreshSelection()

                            // Added to the child fragment manager under the tag "InfoDialog", so
                            // it belongs to this fragment.
                            childFragmentManager.beginTransaction().apply {
                                add(
                                    InfoDialog.newInstance(
                                        state = InfoDialog.State.StateResult(
                                            icon = R.drawable.bg_state_personal,
                                            title = getString(R.string.reports_no_longer_recipient_116),
                                            description = getString(R.string.reports_no_longer_recipient_117)
                                        )
                                    ),
                                    "InfoDialog"
                                )

                                commit()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Rebinds the whole sheet on every selection change: totals, title, status line, and button
     * states.
     */
    private fun bindMonthsStats(selection: SelectionState) {
        with (getBinding().innerSection) {
            // Formats the selection's total value as currency in the user's locale.
            footerText.text = currencyFormat.format(selection.totalValue)

            // Several months are shown as a range from the first to the last entry of the list, so
            // the order of the list decides which months appear.
            val title = if (selection.selectedMonth.size == 1) {
                formatMonthLabel(selection.selectedMonth.first().monthsStats)
            } else {
                val firstMonthLabel = formatMonthLabel(selection.selectedMonth.first().monthsStats)
                val lastMonthLabel = formatMonthLabel(selection.selectedMonth.last().monthsStats)
                getString(R.string.dialog_months_stats_title, firstMonthLabel, lastMonthLabel)
            }
            // The plural form is chosen by the drive count, which is also passed as an argument
            // next to the title.
            statusText.text = resources.getQuantityString(R.plurals.selected_items, selection.drivesCount, title, selection.drivesCount)

            // Resets the buttons out of any busy state left from a previous send: the label
            // returns, both buttons are enabled, and the progress view is hidden.
            reportToMyselfButton.text = getString(R.string.report_month)
            reportToMyselfButton.isEnabled = true
            reportToTeamButton.isEnabled = true
            progress.gone()

            // With zero drives the team button gives way to the all-reports-sent button, whose
            // click only logs an analytics event.
            if (selection.drivesCount == 0) {
                reportToTeamButton.gone()

                allReportsSentButton.visible()
                allReportsSentButton.text = getString(R.string.report_button)
            } else {
                reportToTeamButton.visible()

                allReportsSentButton.gone()
                // The team button label is pluralized by the number of selected months, not by the
                // drive count.
                reportToTeamButton.text = resources.getQuantityString(R.plurals.report_selected_amount_button, selection.selectedMonth.size, )
            }
        }
    }

    /**
     * Combines the month name from the view model with the raw year in a string template. The
     * confirm dialog instead builds its label by joining the month name and the formatted year
     * directly.
     */
    private fun formatMonthLabel(stats: MonthStats): String {
        val monthName = getMonthsViewModel().formatMonthName(stats.month)
        val monthLabel = getString(R.string.months_stats_month_label, monthName, stats.year)

        return monthLabel
    }

    /**
     * Back navigation is sent to the shared view model as a destination carrying the current time
     * in milliseconds.
     */
    private fun onNavigationClick(view: View) {
        getReportsViewModel().navigate(
            ReportsViewModel.ReportsDestination.BackPressedDestination(
                timestampMillis = System.currentTimeMillis(),
            )
        )
    }
}
