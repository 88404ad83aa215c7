/*
 * Backs the purpose-classification screen by streaming a category's purposes as display items and
 * turning a chosen purpose id into a one-time event. Display items and labels are built with the
 * value from getDriveId. A selection runs in viewModelScope, looks the purpose up in
 * PurposesRepository, and sends the result through a buffered channel that collectors of purposes
 * read.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.purpose2.NoOpEvent
import app.purpose2.Purpose
import app.purpose2.PurposeSelectedEvent
import app.purpose2.toPurposeItem
import purpose2.PurposeCategory
import purpose2.PurposeType
import app.repository.drives.DrivesRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import purpose.PurposesRepository

class ClassifyPurposeViewModel @Inject constructor(
    private val drivesRepository: DrivesRepository,
    private val purposesRepository: PurposesRepository
) : ViewModel() {
    /**
     * Buffered, so send rarely suspends; receiveAsFlow hands each event to only one collector.
     */
    private val purposeChannel = Channel<Purpose>(Channel.BUFFERED)
    val purposes: Flow<Purpose> = purposeChannel.receiveAsFlow()

    private fun createCustomPurpose(category: PurposeCategory): purpose2.Purpose =
        purpose2.Purpose(
            "",
            category,
            purposeType = PurposeType.Custom
        )

    // Emits the category's purposes followed by an extra custom entry
    fun observePurposes(purposeCategory: PurposeCategory) = purposesRepository
        .observePurposes(purposeCategory).map {
            // Copies the emitted list so the custom entry is appended last without changing the
            // repository's list.
            it.toMutableList().apply {
                 add(createCustomPurpose(purposeCategory))
            }.map { option ->
                option.toPurposeItem(getDriveId())
            }
        }

    fun describePurpose(context: Context, purpose: purpose2.Purpose): String =
        purpose.toPurposeItem(getDriveId()).resolveLabel(context)

    fun selectPurpose(
        purposeId: String,
        category: PurposeCategory,
        context: Context
    ) {
        viewModelScope.launch {
            // An empty id sends NoOpEvent; an id the repository cannot find sends nothing.
            if(purposeId.isNotEmpty()) {
                val purpose = purposesRepository.getPurpose(purposeId, category) ?: return@launch
                val label = describePurpose(context, purpose)
                purposeChannel.send(PurposeSelectedEvent(label, purposeId))
            }
            else purposeChannel.send(NoOpEvent)
        }
    }

    /**
     * Returns the repository's currencySign, which every toPurposeItem call here receives.
     */
    private fun getDriveId(): String =
        drivesRepository.currencySign
}
