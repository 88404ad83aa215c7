/*
 * Moves a route's round-trip drives into the LorbeRen repository with the given classification,
 * deletes their local copies, then reloads the drive list, all inside viewModelScope so the work
 * is cancelled when the view model is cleared.
 */
package com.cyronia.mileiq.drivelist.frequentdrives

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.drives.DrivesRepository
import lorberen.LorbeRenRepository
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.drives2.ClassifyController

class FrequentDrivesPopUpViewModel @Inject constructor(
  private val drivesRepository: DrivesRepository,
  private val lorbeRenRepository: LorbeRenRepository
) :
  ViewModel() {

  fun invalidateDrivesList(routeID: String, classification: ClassifyController) {
    viewModelScope.launch {
      drivesRepository.getRoundTripDrives(routeID).forEach { drive ->
        lorbeRenRepository.onDriveAdded(drive, classification)
        drivesRepository.deleteLocalDrive(drive.id)
      }
      // Runs once, after every drive of the route has been handled.
      drivesRepository.reloadAllDrives()
    }
  }
}
