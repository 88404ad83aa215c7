/*
 * Keeps the auto-classify dialog's state in one MutableStateFlow and exposes it read-only through
 * getUiState. getDrivesInfo stores the frequent-drive summary counted from the last saved dismiss
 * date, and fetchMultipleWorkHours refreshes work hours, then copies each non-null emission into
 * the state. reportSummaryTelemetry reads whatever summary is current, so it has values only after
 * getDrivesInfo has run.
 */
package com.cyronia.mileiq.drivelist.syledor

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.AnalyticsCoreManager
import app.syledor.ui.AutoClassifyState
import app.syledor.ui.WorkHoursResult
import app.prefs.PreferenceStore
import drive.telemetry.BusinessHoursTelemetry
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import autoclassification.AutoClassificationDriveRepository
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import workhours.WorkHoursRepository

class SyleDorDialogViewModel @Inject constructor(
  private val workHoursRepository: WorkHoursRepository,
  private val autoClassificationDriveRepository: AutoClassificationDriveRepository,
  private val businessHoursTelemetry: BusinessHoursTelemetry
) : ViewModel() {

  private val uiState = MutableStateFlow(AutoClassifyState())

  fun getDrivesInfo(context: Context) {
    // The preference read and the summary lookup run on the calling thread; only the state update
    // is launched.
    val lastDismiss = readLastDismissDate(context)
    val driveInfo = autoClassificationDriveRepository.getDriveSummary(lastDismiss)
    viewModelScope.launch {
      uiState.update { state ->
        state.copy(frequentDrives = driveInfo)
      }
    }
  }

  fun reportSummaryTelemetry(actionName: String) {
    val jObject = JSONObject()
    try {
      // With no summary yet, the object stays empty and the event is still tracked, just with no
      // properties.
      uiState.value.frequentDrives?.let { info ->
        jObject.apply {
          put("Action", actionName)
          put("State", if (info.isExpanded) "Highlighted" else "Standard")
          put("Total Value", info.score)
          put("Total Frequent Drives", info.driveCount)
          // When category is null, org.json's put removes the key, so this property is left out.
          put("Total Work Hour Drives", info.category?.totalDrives)
        }
      }
    } catch (e: JSONException) {
      Logger2.logError(e,"JSONException during reporting frequent drive review telemetry")
    }
    AnalyticsCoreManager.getInstance().trackMixpanel("Frequent Drive Monthly Summary", jObject)
  }

  private fun readLastDismissDate(context: Context): Long {
    // Returns 0 when no dismissal was ever stored.
    return PreferenceStore.getLong(context, "MIQAutoClassifyNoticeLastDismissDate", 0)
  }

  fun fetchMultipleWorkHours() {
    viewModelScope.launch {
      workHoursRepository.refreshWorkHours()
      // collectLatest keeps this coroutine running for as long as the flow does; null emissions
      // are skipped, so the last known work hours stay in the state.
      workHoursRepository.workHoursFlow().collectLatest { multipleWorkHours ->
        if (multipleWorkHours != null) {
          uiState.update { state -> state.copy(workHoursState = WorkHoursResult(multipleWorkHours)) }
        }
      }
    }
  }

  fun getUiState(): StateFlow<AutoClassifyState> = uiState

  fun recordNoticeDismissed() {
    businessHoursTelemetry.trackBusinessHoursUpdate()
  }
}
