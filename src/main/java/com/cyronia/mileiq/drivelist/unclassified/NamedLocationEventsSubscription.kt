/*
 * Shows a snackbar for each named-location flag change, passing its flag value; the snackbar's
 * action opens the locations screen. Other changes are ignored.
 */
package com.cyronia.mileiq.drivelist.unclassified

import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import kotlinx.coroutines.flow.collectLatest
import app.alveto.NamedLocationChange
import app.purpose.ui.NamedLocationSnackBar

suspend fun DriveListFragment.subscribeForNamedLocationEvents() {
    viewModel.getLocationsState().collectLatest {
        when (it) {
            is NamedLocationChange.NamedLocationFlagChange ->
                NamedLocationSnackBar.create(requireActivity(), it.flagValue) {
                    // Navigation goes through the activity view model rather than this fragment.
                    activityViewModel.navigate(DriveListActivityViewModel.DriveDestination.LocationsDestination)
                }.show()
            else -> {}
        }
    }
}
