package com.cyronia.mileiq.drivelist.unclassified

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DriveItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.drivelist.NotesCallbacks
import app.drivelist.LocationEditState
import app.drivelist.bridge.BottomReportAdapter
import app.drivelist.delete.DeleteDriveDialog
import app.drives2.BusinessDrive
import app.drives2.PersonalDrive
import app.purpose.ui.ClassifySnackBar
import app.ui.binding.AllDrivesBinding
import app.warning.card.WarningCardAdapter
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.drivelist.map.model.MapData
import com.cyronia.mileiq.drivelist.unclassified.join.JoinDrivesConfirmationDialog
import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationDialog
import com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose.ClassifyPurposeDialog
import com.cyronia.mileiq.facility.Utilities
import com.google.android.material.snackbar.Snackbar
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import app.drivelist.EmptyScreenState
import datefilter.WarningCard
import extensions.hide
import extensions.show
import fenlenia.FenleNiaDialog
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import report.ReportState
import util.DurationCalculator
import vehicle.VehicleListCallbacks

/**
 * The main screen's list of unclassified drives of the selected month. A drive is swiped right to
 * business or left to personal: a short swipe classifies it at once, a long one opens the purpose
 * list first. Each change can be undone from the snackbar. Above the drives sit the warning cards
 * (free-drive limit, permissions, paused detection) and below them the month's report card.
 */
class DriveListFragment : HiltUnclassifiedFragment() {

    internal val viewModel: UnclassifiedDrivesViewModel by viewModels()
    internal val activityViewModel: DriveListActivityViewModel by activityViewModels()

    private var _binding: AllDrivesBinding? = null
    private val binding get() = checkNotNull(_binding) { "DriveListFragment binding is null" }

    internal lateinit var swipeAdapter: DriveListAdapter
    internal lateinit var drivesAdapter: app.drivelist.bridge.DriveListAdapter
    internal lateinit var obteLixAdapter: WarningCardAdapter
    private lateinit var bottomReportCardAdapter: BottomReportAdapter
    internal lateinit var concatAdapter: ConcatAdapter

    internal lateinit var itemTouchHelper: DriveItemTouchHelper
    internal val swipeCallback = SwipeCallback()
    internal val mutex = Mutex()
    /** Time a swipe needs past the second threshold before the purpose icon shows. */
    internal val animationDuration = 350L
    internal var swipeThreshold = 0
    internal var lastSwipedKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AllDrivesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeAdapter = DriveListAdapter(
            onTabSelected = UpdateDriveViewRef(viewModel),
            onDeleteDrive = DisplayDeleteDriveDialogRef(this),
            notesListener = NotesCallbacks(UpdateParkingPriceRef(viewModel), UpdateTollsPriceRef(viewModel), UpdateNoteDescriptionRef(viewModel)),
            vehiclesListener = VehicleListCallbacks(
                { activityViewModel.navigate(DriveListActivityViewModel.DriveDestination.BackDestination) },
                viewModel::updateDriveVehicle,
                viewModel::removeDriveVehicle
            ),
            mapClickListener = OpenFullscreenMapRef(this),
            ungroupRoundTripListener = NameChangeHandler(),
            locationNameListener = HandleLocationNameFocusChangeRef(this),
            joinDrivesListener = HandleJoinDrivesRef(this),
            onItemHasFocus = OnItemChangeFocusRef(this),
        )
        drivesAdapter = app.drivelist.bridge.DriveListAdapter(activityViewModel, viewModel)
        obteLixAdapter = WarningCardAdapter(WarningCardClickHandler(this))
        bottomReportCardAdapter = BottomReportAdapter(activityViewModel) { showReportDialog(null) }
        concatAdapter = ConcatAdapter()
        concatAdapter.addAdapter(swipeAdapter)
        concatAdapter.addAdapter(bottomReportCardAdapter)

        swipeThreshold = Utilities.dpToPx(requireContext(), 150)
        itemTouchHelper = DriveItemTouchHelper(requireContext(), swipeCallback, resources.displayMetrics.widthPixels)
        itemTouchHelper.attachToRecyclerView(binding.drivesList)
        binding.drivesList.adapter = concatAdapter
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
            swipeAdapter.refresh()
        }

        viewModel.selectMonth(activityViewModel.selectedMonth, activityViewModel.selectedYear)
        subscribe()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun subscribe() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.drives.collectLatest { swipeAdapter.submitData(it) } }
                launch { subscribeForListItems() }
                launch { subscribeForDriveEvents() }
                launch { subscribeForMessages() }
                launch { subscribeForState() }
                launch { subscribeForError() }
                launch { subscribeForEmptyScreenState() }
                launch { subscribeForBottomReportCard() }
                launch { subscribeForNamedLocationEvents() }
                launch { subscribeForReportDialogsNavigationEvents() }
                launch { subscribeForTorroRioStatus() }
                launch { subscribeForSyleDorDriveCount() }
                launch { with(ObteLixLauncher(this@DriveListFragment)) { invoke() } }
                launch { with(UndoEventsLauncher(this@DriveListFragment)) { invoke() } }
            }
        }
    }

    /**
     * Repository changes: the list reloads after a change, shows a failure, or reloads to show a
     * drive put back by an undo.
     */
    private suspend fun subscribeForListItems() {
        viewModel.items.collect { items ->
            items.forEach { item ->
                viewModel.onItemHandled(item)
                when (item) {
                    is UnclassifiedDrivesViewModel.DriveListItem.Cleared,
                    is UnclassifiedDrivesViewModel.DriveListItem.Selected -> {
                        swipeAdapter.refresh()
                        viewModel.refresh()
                    }

                    // A failed change puts its row back; a reload here would retry a failed load without end.
                    is UnclassifiedDrivesViewModel.DriveListItem.Failed -> {
                        swipeAdapter.notifyDataSetChanged()
                        Snackbar.make(binding.root, R.string.drive_error_location_save_message, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Requests the purpose list, the delete and the join dialogs hand to the activity's model.
     */
    private suspend fun subscribeForDriveEvents() {
        activityViewModel.driveItemsFlow.collect { events ->
            events.forEach { event ->
                activityViewModel.removeDriveEvent(event)
                when (event) {
                    is DriveListActivityViewModel.DriveEvent.ClassifyDriveEvent ->
                        viewModel.classifyDrive(event.driveId, event.classification, event.purposeId)
                    // The purpose list was closed without a purpose: the drive goes back in place.
                    is DriveListActivityViewModel.DriveEvent.DeleteDriveEvent -> swipeAdapter.notifyDataSetChanged()
                    is DriveListActivityViewModel.DriveEvent.ChangeEndLocationEvent ->
                        viewModel.onDriveDeleted(event.driveId, event.endLocation)
                    is DriveListActivityViewModel.DriveEvent.MergeDrivesEvent ->
                        viewModel.onDrivesJoined(event.joinedObjectId, event.joinedDriveId, event.endLocation)
                    // A frequent drive's route was classified: the bar names it.
                    is DriveListActivityViewModel.DriveEvent.EditDriveEvent -> {
                        ClassifySnackBar.create(activity, event.classification, event.startLocationName, event.endLocationName).show()
                        swipeAdapter.refresh()
                    }
                }
            }
        }
    }

    /**
     * A swiped drive: business to the right, personal to the left. A short swipe (state 1)
     * classifies at once; a long one (state 2) opens the purpose list for that classification.
     */
    internal fun onDriveSwiped(driveId: String, direction: Int, dismissState: Int) {
        val classification = if (direction == ItemTouchHelper.RIGHT) BusinessDrive() else PersonalDrive()
        if (dismissState == 2) {
            ClassifyPurposeDialog.newInstance(driveId, classification).show(childFragmentManager, "ClassifyPurposeDialog")
        } else {
            activityViewModel.classifyDrive(driveId, classification)
        }
    }

    internal fun showUndoAction(event: UnclassifiedDrivesViewModel.UndoEvent) {
        val message = when (event) {
            is UnclassifiedDrivesViewModel.UndoEvent.Classified -> getString(
                R.string.classified_drive_message,
                event.endLocation,
                getString(if (event.classification is BusinessDrive) R.string.label_business_drive else R.string.label_personal_drive)
            )
            is UnclassifiedDrivesViewModel.UndoEvent.Deleted -> getString(R.string.drive_ended_at, event.endLocation)
            is UnclassifiedDrivesViewModel.UndoEvent.Joined -> getString(R.string.drive_ended_at, event.endLocation)
        }
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
            .setAction(R.string.drives_undo) { viewModel.undo(event) }
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, dismissEvent: Int) {
                    if (dismissEvent != DISMISS_EVENT_ACTION) viewModel.onUndoDismissed(event)
                }
            })
            .show()
    }

    internal fun displayDeleteDriveDialog(driveId: String, endLocation: String) {
        DeleteDriveDialog.newInstance(driveId, 1, endLocation).show(childFragmentManager, "DeleteDriveDialog")
    }

    internal fun handleJoinDrives(firstDriveId: String, secondDriveId: String) {
        viewModel.previewJoinDrives(firstDriveId, secondDriveId)
        JoinDrivesConfirmationDialog.newInstance(firstDriveId, secondDriveId).show(childFragmentManager, "JoinDrivesDialog")
    }

    internal fun openFullscreenMap(drive: DriveItem) {
        viewModel.trackDriveDetailsOpen()
        activityViewModel.navigate(
            DriveListActivityViewModel.DriveDestination.MapDestination(
                MapData(
                    drive.startLocationName,
                    drive.endLocationName,
                    listOf(drive.startedAt.format(DateTimeFormatter.ofPattern("MMM d")), drive.startedAt.format(DateTimeFormatter.ofPattern("h:mm a"))),
                    listOf(drive.endedAt.format(DateTimeFormatter.ofPattern("MMM d")), drive.endedAt.format(DateTimeFormatter.ofPattern("h:mm a"))),
                    drive.startLocation.latitude,
                    drive.startLocation.longitude,
                    drive.endLocation.latitude,
                    drive.endLocation.longitude,
                    drive.isRoundTrip
                )
            )
        )
    }

    /**
     * A start (isStart) or end name field of a drive gained or lost focus: while it is edited the
     * row keeps the typed name; a changed name is saved as a named location.
     */
    internal fun handleLocationNameFocusChange(name: String, isStart: Boolean, drive: DriveItem, hasFocus: Boolean) {
        val key = Pair(drive.id, isStart)
        if (hasFocus) {
            viewModel.locationNameEdits.value = viewModel.locationNameEdits.value + (key to LocationEditState.Editing(name))
            return
        }
        val current = if (isStart) drive.startLocationName else drive.endLocationName
        viewModel.locationNameEdits.value = viewModel.locationNameEdits.value - key
        if (name.isNotBlank() && name != current) {
            NamedLocationDialog.newInstance(drive.id, name, isStart).show(childFragmentManager, "NamedLocationDialog")
        }
    }

    /**
     * Pull-to-refresh is off while an edit field of a row has the focus.
     */
    internal fun onItemChangeFocus(position: Int, hasFocus: Boolean) {
        binding.refreshLayout.isEnabled = !hasFocus
    }

    /**
     * The round trip's ungroup button.
     */
    private fun onNameChanged(driveId: String) {
        viewModel.ungroupDrive(driveId)
    }

    internal fun highlightWarningCard(card: WarningCard?) {
        if (card != null) binding.drivesList.scrollToPosition(0)
    }

    internal fun setRefreshing(swiping: Boolean) {
        binding.refreshLayout.isEnabled = !swiping
    }

    private fun updateSwipeAdapter() {
        viewModel.refresh()
        swipeAdapter.notifyDataSetChanged()
    }

    private fun removeDriveError() {
        activityViewModel.driveErrorsFlow.value.forEach { activityViewModel.removeDriveError(it) }
    }

    private fun updateElviLin() {
        viewModel.refresh()
    }

    private fun clearSyleDor() {
        binding.titleText.hide()
        binding.headerImage.hide()
    }

    /**
     * The month's drive count, distance and classified value in the header.
     */
    internal fun renderLorbeRen(state: ReportState) {
        if (state !is ReportState.Totals) return
        binding.driveItem.dateText.text = state.firstValue.toString()
        binding.driveItem.durationText.text = state.secondValue.toString()
        binding.driveItem.endText.text = viewModel.drivesRepository.currencySign + state.thirdValue
    }

    /**
     * With no drive yet this month, the panel telling that drives are logged on their own shows.
     */
    internal fun renderTrackingState(state: ReportState) {
        if (state is ReportState.Totals && state.firstValue == 0) binding.statusPanel.root.show() else binding.statusPanel.root.hide()
    }

    internal fun renderEmptyScreen(state: EmptyScreenState) {
        // A month without drives has no stats row: the loaded month index tells the stats are in.
        val month = state.currentMonthIndex?.let { DurationCalculator.format(it) } ?: return
        val unclassified = state.currentMonthUnclassifiedDrivesSize ?: 0
        // The latest earlier month that still holds unclassified drives; its button selects it.
        val previousMonth = state.previousMonthIndex?.let { DurationCalculator.format(it) }.orEmpty()
        val selectPreviousMonth: () -> Unit = { state.previousMonthIndex?.let { m -> state.previousItemYearIndex?.let { y -> activityViewModel.selectMonth(m, y) } } }
        binding.emptyView.hide()
        binding.classifiedDrives.hide()
        if (unclassified > 0) return
        if ((state.currentMonthAllDrivesSize ?: 0) > 0) {
            binding.classifiedDrives.show()
            binding.classifiedDrives.showMonthSummary(
                currentMonth = month,
                previousMonth = previousMonth,
                previousMonthCount = state.previousMonthUnclassifiedDrivesSize,
                mileageThisMonth = state.previousMonthValueToClassify,
                mileageUnits = state.currentMonthAllDrivesSize ?: 0,
                onClassifyButtonClicked = selectPreviousMonth,
                onViewAllButtonClicked = { activityViewModel.navigate(DriveListActivityViewModel.DriveDestination.DriveDetailsDestination(null)) },
                onSendReportButtonClicked = { showReportDialog(null) }
            )
        } else {
            binding.emptyView.show()
            val value = state.previousMonthValueToClassify
            if (previousMonth.isNotEmpty() && value != null) {
                binding.emptyView.showPreviousMonthPrompt(month, previousMonth, value, state.previousMonthUnclassifiedDrivesSize ?: 0, selectPreviousMonth)
            } else {
                binding.emptyView.showNoDrivesMessage(month)
            }
        }
    }

    internal fun showReportDialog(event: UnclassifiedDrivesViewModel.UiEvent.Report?) {
        val monthDisplay = event?.monthDisplay ?: DurationCalculator.format(activityViewModel.selectedMonth)
        FenleNiaDialog.newInstance(monthDisplay, false).show(childFragmentManager, "FenleNiaDialog")
    }

    /**
     * Swipes of drive rows. Only drive rows move; the card slides over the hint behind it.
     */
    internal inner class SwipeCallback : ItemTouchHelper.Callback() {
        /** How far the swipe went when it was released: 0, 1 past the first threshold, 2 past the second. */
        var dismissState = 0

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if (viewHolder is DriveListAdapter.DriveViewHolder) makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) else 0

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = itemTouchHelper.swipeThreshold

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
                itemTouchHelper.startSwipe()
                setRefreshing(true)
                lastSwipedKey = null
            }
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val holder = viewHolder as DriveListAdapter.DriveViewHolder
            getDefaultUIUtil().onDraw(c, recyclerView, holder.driveItemView.binding.card, dX, dY, actionState, isCurrentlyActive)
            if (isCurrentlyActive) {
                dismissState = itemTouchHelper.dismissState
                holder.setOffset(itemTouchHelper.swipeDirection)
                holder.setProgress(dismissState)
                holder.setExpanded(dismissState)
                if (dismissState == 2) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        if (mutex.tryLock()) {
                            with(SafeLaunchBlock({ animateSwipeHighlight(holder, dismissState) }, this@DriveListFragment)) { invoke() }
                            lastSwipedKey = holder.hashCode().toString()
                        }
                    }
                }
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            val holder = viewHolder as DriveListAdapter.DriveViewHolder
            getDefaultUIUtil().clearView(holder.driveItemView.binding.card)
            holder.reset()
            setRefreshing(false)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val holder = viewHolder as DriveListAdapter.DriveViewHolder
            val drive = holder.drive ?: return
            onDriveSwiped(drive.id, direction, if (dismissState == 0) 1 else dismissState)
        }
    }


    private suspend fun subscribeForSyleDorDriveCount() {
        viewModel.syleDorCount.collect {
            if (it > 0 && !activityViewModel.isLoading) {
                removeDriveError()
                activityViewModel.isLoading = true
                return@collect
            }
            updateElviLin()
        }
    }

    private fun clearBottomState() {
        clearSyleDor()
    }

    private suspend fun subscribeForBottomReportCard() {
        viewModel.summaryState.collectLatest {
            if (!it.isEmpty && it.isVisible) {
                bottomReportCardAdapter.submitList(listOf(it))
            } else {
                bottomReportCardAdapter.submitList(emptyList())
            }
        }
    }

    private fun showDeleteDriveAction() {
        viewModel.trackDriveDetailsOpen()
        activityViewModel.navigate(DriveListActivityViewModel.DriveDestination.SearchDestination)
    }

    private suspend fun subscribeForTorroRioStatus() {
        activityViewModel.trackingChanges.collectLatest { trackingChangedEvent ->
            updateSwipeAdapter()
        }
    }

    private class DisplayDeleteDriveDialogRef(private val fragment: DriveListFragment) : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            fragment.displayDeleteDriveDialog(p1, p2)
        }
    }

    private class OpenFullscreenMapRef(private val fragment: DriveListFragment) : Function1<DriveItem, Unit> {
        override fun invoke(p1: DriveItem) {
            fragment.openFullscreenMap(p1)
        }
    }

    private class HandleLocationNameFocusChangeRef(private val fragment: DriveListFragment) : Function4<String, Boolean, DriveItem, Boolean, Unit> {
        override fun invoke(p1: String, p2: Boolean, p3: DriveItem, p4: Boolean) {
            fragment.handleLocationNameFocusChange(p1, p2, p3, p4)
        }
    }

    private class HandleJoinDrivesRef(private val fragment: DriveListFragment) : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            fragment.handleJoinDrives(p1, p2)
        }
    }

    private class OnItemChangeFocusRef(private val fragment: DriveListFragment) : Function2<Int, Boolean, Unit> {
        override fun invoke(p1: Int, p2: Boolean) {
            fragment.onItemChangeFocus(p1, p2)
        }
    }

    private inner class NameChangeHandler : Function1<String, Unit> {
        override fun invoke(it: String) {
            onNameChanged(it)
        }
    }

    private class UpdateDriveViewRef(private val viewModel: UnclassifiedDrivesViewModel) : Function2<String, DriveCardType, Unit> {
        override fun invoke(p1: String, p2: DriveCardType) {
            viewModel.updateDriveView(p1, p2)
        }
    }

    private class UpdateParkingPriceRef(private val viewModel: UnclassifiedDrivesViewModel) : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            viewModel.updateParkingPrice(p1, p2)
        }
    }

    private class UpdateTollsPriceRef(private val viewModel: UnclassifiedDrivesViewModel) : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            viewModel.updateTollsPrice(p1, p2)
        }
    }

    private class UpdateNoteDescriptionRef(private val viewModel: UnclassifiedDrivesViewModel) : Function2<String, String, Unit> {
        override fun invoke(p1: String, p2: String) {
            viewModel.updateNoteDescription(p1, p2)
        }
    }

    private class ResumeTrackingAction(private val fragment: DriveListFragment) : Function0<Unit> {
        override fun invoke() {
            fragment.activityViewModel.navigate(DriveListActivityViewModel.DriveDestination.BackDestination)
            fragment.viewModel.resumeTracking()
        }
    }

    private class DefaultFactoryGetter(private val fragment: Fragment, private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            val owner = ownerLazy.value
            return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    }
}
