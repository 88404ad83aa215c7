package com.cyronia.mileiq.settings.v2.purposes

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import app.repository.drives.DrivesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import purpose.PurposesRepository
import app.purpose2.PurposeItem
import app.purpose2.toPurposeItem
import purpose2.PurposeCategory
import purpose2.Purpose

/**
 * A [ViewModel] that encapsulates data and business logic related to assigning/changing a purpose.
 */
@HiltViewModel
class PurposesViewModel @Inject constructor(
    private val drivesRepository: DrivesRepository,
    private val purposesRepository: PurposesRepository
) : ViewModel() {

    /**
     * @param purposeCategory [PurposeCategory]
     * @return [Flow] of [PurposeItem]s mapped from [Purpose]s
     */
    fun observePurposes(purposeCategory: PurposeCategory): Flow<List<PurposeItem>> {
        // The drive name is read again for every option on every emission. A change to it appears
        // only on the repository's next emission.
        return purposesRepository.observePurposes(purposeCategory).map { options ->
            options.map { option -> option.toPurposeItem(getCurrentDriveName()) }
        }
    }

    /**
     * Get the user's current Drive name.
     * @return [String] name of the current drive, or an empty string
     */
    private fun getCurrentDriveName(): String {
        // Null becomes an empty string, so toPurposeItem always receives a non-null value.
        return drivesRepository.userId ?: ""
    }

    /**
     * Adds a purpose with the given name to the given category.
     *
     * @param name
     * @param categoryKey
     */
    fun assignPurpose(name: String, categoryKey: String) {
        // Both values are passed on unchecked, so empty or duplicate names are left to the
        // repository.
        purposesRepository.addPurpose(name, categoryKey)
    }
}
