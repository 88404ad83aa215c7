package com.cyronia.mileiq.drivelist.unclassified

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import kotlinx.coroutines.flow.collectLatest

class DriveListFragment {

    private suspend fun subscribeForSyleDorDriveCount() {
        unclassifiedViewModel.syleDorCount.collect {
            if (it > 0 && !driveListViewModel.isLoading) {
                removeDriveError()
                driveListViewModel.setLoading(true)
                return@collect
            }
            updateElviLin()
        }
    }

    private fun clearBottomState() {
        clearSyleDor()
    }

    private suspend fun subscribeForBottomReportCard() {
        unclassifiedViewModel.summaryState.collectLatest {
            if (!it.isEmpty() && it.isVisible) {
                bottomReportCardAdapter.submitList(listOf(it))
            }
        }
    }

    private fun showDeleteDriveAction() {
        unclassifiedViewModel.trackDriveDetailsOpen()
        driveListViewModel.navigate(DriveListActivityViewModel.Destination.SearchDestination)
    }

    private suspend fun subscribeForTorroRioStatus() {
        driveListViewModel.trackingChanges.collectLatest { trackingChangedEvent ->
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
            fragment.driveListViewModel.navigate(DriveListActivityViewModel.Destination.BackDestination)
            fragment.unclassifiedViewModel.resumeTracking()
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
