package app.syledor.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import alldrives.AllDrivesFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import app.analytics2.UserManager
import app.drive.summary.DriveSummary
import app.ui.binding.ExpandableItemBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.drivelist.syledor.SyleDorDialogViewModel
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.workhours.WorkHoursManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.ThemeHelper
import util.ViewUtils2

/**
 * Dialog summarizing auto-classified drives and the business hours setup.
 *
 * Lets the user open the drive list, edit business hours or go to the edit-drive
 * destination.
 */
class SyleDorDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Paint flags value that underlines text.
         */
        private const val UNDERLINE_FLAG = 8

        /**
         * Creates a new instance of [SyleDorDialogFragment].
         */
        fun newInstance() = SyleDorDialogFragment()
    }

    /**
     * Nullable backing field so the binding can exist only between view creation and destruction.
     */
    private var _binding: ExpandableItemBinding? = null

    /**
     * View binding of this dialog.
     *
     * @throws IllegalStateException if the view has not been created.
     */
    private val binding get() = _binding
        ?: error("SyleDorDialogFragment binding is null")

    /**
     * Owner of the [SyleDorDialogViewModel]: this dialog itself.
     */
    private val owner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) { this }

    /**
     * ViewModel scoped to this dialog.
     */
    private val syleDorViewModel: SyleDorDialogViewModel by createViewModelLazy(
        SyleDorDialogViewModel::class,
        { owner.viewModelStore },
        {
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    /**
     * ViewModel of the host activity, used for navigation.
     */
    private val driveListViewModel: DriveListActivityViewModel by createViewModelLazy(
        DriveListActivityViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Attaches the click listeners of the dialog's views.
     */
    private fun bindClickListeners() {
        binding.bottomFrame.setOnClickListener { onSummaryClicked(it) }
        binding.detailsFrame.setOnClickListener { onListToggleClicked(it) }
        binding.expandButton.setOnClickListener { onDismissClicked(it) }
        binding.statusText.setOnClickListener { onEditWorkHoursClicked(it) }
        binding.infoLabelText.setOnClickListener { onEnableWorkHoursClicked(it) }
        binding.infoValueText.setOnClickListener { onSkipClicked(it) }
    }

    /**
     * Reports the "Dismiss" event and closes the dialog.
     */
    private fun onDismissClicked(
        view: View
    ) {
        syleDorViewModel.reportSummaryTelemetry("Dismiss")
        dismiss()
    }

    /**
     * Navigates to the drive details destination built for the selected month and
     * year, then closes the dialog.
     */
    private fun onEditWorkHoursClicked(
        view: View
    ) {
        val args = AllDrivesFragment.createArguments(
            driveListViewModel.selectedMonth,
            driveListViewModel.selectedYear,
            null
        )

        with(driveListViewModel) {
            // with only scopes the call; navigate is on driveListViewModel, shared with the host
            // activity so the activity can handle the destination.
            navigate(DriveListActivityViewModel.DriveDestination.DriveDetailsDestination(args))
        }
        dismiss()
    }

    /**
     * Reports the "Enable Work Hours" event and opens the work hours screen, passing
     * this dialog's class name as the `source` extra.
     */
    private fun onEnableWorkHoursClicked(
        view: View
    ) {
        // The dialog is not dismissed here, so it is still showing when the user comes back and
        // onResume refetches.
        syleDorViewModel.reportSummaryTelemetry("Enable Work Hours")
        // Recorded before leaving so the notice counts as dismissed even if the user never
        // returns.
        syleDorViewModel.recordNoticeDismissed()
        val intent = Utilities.createWorkHoursIntent(activity)
        // The receiving screen can read the simple class name from the "source" extra to know
        // where it was opened from.
        intent.putExtra("source", SyleDorDialogFragment::class.java.simpleName)
        startActivity(intent)
    }

    /**
     * Navigates to the edit-drive destination and closes the dialog.
     */
    private fun onSkipClicked(
        view: View
    ) {
        driveListViewModel.navigate(DriveListActivityViewModel.DriveDestination.EditDriveDestination)
        dismiss()
    }

    /**
     * Shows the work hours summary and the week list, then reports the "Open" event.
     *
     * @param meta Frequent drives summary, may be `null`.
     * @param model Current work hours result.
     */
    private fun bindMultipleWorkHours(
        meta: DriveSummary?,
        model: WorkHoursResult
    ) {
        if (model.businessHours.workHoursMultiSlot != null) {
            // With multi-slot hours the total count is shown, 0 when the summary or its category
            // is null; otherwise the workday pattern text.
            binding.bottomTitleText.text = (meta?.category?.totalDrives ?: 0).toString()
        } else {
            binding.bottomTitleText.text = getString(R.string.workday_pattern)
        }

        binding.recyclerView.adapter = WorkHoursAdapter(
            meta?.category?.dayStats,
            WorkHoursManager.getWorkHours()
        )
        syleDorViewModel.reportSummaryTelemetry("Open")
    }

    /**
     * Updates the business hours part of the dialog from [state].
     *
     * With no work hours result, the description and the edit button are hidden.
     * Otherwise the edit button is shown and, depending on whether shifts exist,
     * either the description or the drive summary list is shown.
     */
    private fun bindWorkHoursState(state: AutoClassifyState) {

        // The when has no else branch, so every WorkHoursState subtype needs a branch here or this
        // stops compiling.
        when (val model = state.workHoursState) {
            EmptyWorkHoursResult -> {
                ViewUtils2.hide(binding.summaryLabelText)
                ViewUtils2.hide(binding.infoLabelText)
            }

            is WorkHoursResult -> {
                ViewUtils2.show(binding.infoLabelText)
                if (model.hasNoShifts()) {
                    ViewUtils2.show(binding.summaryLabelText)
                    // Invisible rather than hidden keeps the list's space in the layout, so the
                    // dialog does not change size between the two states.
                    ViewUtils2.makeInvisible(binding.listLayout)
                    // setPaintFlags replaces all paint flags with the underline flag, clearing any
                    // others the text view had.
                    binding.infoLabelText.setPaintFlags(UNDERLINE_FLAG)
                    binding.infoLabelText.text = getString(R.string.enable_workhours)
                } else {
                    ViewUtils2.makeInvisible(binding.summaryLabelText)
                    ViewUtils2.show(binding.listLayout)
                    binding.infoLabelText.setPaintFlags(UNDERLINE_FLAG)
                    binding.infoLabelText.text = getString(R.string.edit_workhours)
                    bindMultipleWorkHours(state.frequentDrives, model)
                }
            }
        }
    }

    /**
     * Updates the frequent drives summary row.
     *
     * When [UserManager] says common routes are used, the drive count is shown, the
     * details are collapsed and the row is disabled; otherwise the details are
     * expanded and the row is enabled.
     */
    private fun bindSummary(state: AutoClassifyState) {
        val summary = state.frequentDrives
        val count = summary?.driveCount ?: 0

        // When common routes are used the details are collapsed and the toggle row is disabled, so
        // the user cannot expand them.
        if (UserManager.getInstance().shouldUseCommonRoutes()) {
            binding.detailsTitleText.text = count.toString()
            // The second argument false applies the change without animation, unlike the animated
            // toggles in the click handlers.
            binding.detailsExpandableLayout.setExpanded(false, false)
            binding.detailsFrame.isEnabled = false
        } else {
            binding.detailsTitleText.text = getString(R.string.workday_pattern)
            binding.detailsExpandableLayout.setExpanded(true, false)
            binding.detailsFrame.isEnabled = true
        }
    }

    /**
     * Inflates the dialog's binding and returns its root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with container but does not attach, because the fragment returns the root
        // itself; binding stays set until cleared, so binding access after view destruction
        // depends on _binding being reset elsewhere.
        _binding = ExpandableItemBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Fetches the work hours again whenever the dialog resumes.
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the work hours screen opened by
        // onEnableWorkHoursClicked, so edited hours show without reopening the dialog.
        syleDorViewModel.fetchMultipleWorkHours()
    }

    /**
     * Starts observing the state, loads the drives info, attaches the click
     * listeners and underlines the skip label.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribing before loading ensures the state emitted by loadDrivesInfo is collected once
        // the view reaches STARTED.
        subscribeMultipleWorkHours()
        syleDorViewModel.getDrivesInfo(requireContext())
        bindClickListeners()
        binding.infoValueText.setPaintFlags(UNDERLINE_FLAG)
    }

    /**
     * Expands or collapses the summary content.
     */
    private fun onSummaryClicked(view: View) {
        binding.expandableLayout.toggle(true)
    }

    /**
     * Expands or collapses the details panel.
     */
    private fun onListToggleClicked(view: View) {
        binding.detailsExpandableLayout.toggle(true)
    }


    /**
     * Collects [SyleDorDialogViewModel.uiState] while the view is at least
     * `STARTED` and passes each state to [bindSummary] and [bindWorkHoursState].
     */
    private fun subscribeMultipleWorkHours() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so each restart rebinds from
            // the latest state; collectLatest cancels an unfinished bind when a newer state
            // arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                syleDorViewModel.getUiState().collectLatest {
                    bindSummary(it)
                    bindWorkHoursState(it)
                }
            }
        }
    }

    /**
     * Picks the dialog theme from the current theme mode.
     */
    override fun getTheme(): Int {
        // Theme mode 2 picks the night theme; any other value uses the day-night theme.
        return if (ThemeHelper.getNightMode(requireContext()) == 2)
            R.style.MiQNight else R.style.MiQDayNight
    }

}
