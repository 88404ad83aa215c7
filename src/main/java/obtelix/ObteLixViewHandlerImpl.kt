/*
 * Builds the warning-card list from three sources: missing required permissions from the
 * permission manager, a driving warning derived from a score and month, and an auto-resume card
 * derived from a stored detection time. The update methods overwrite the latter two, which live in
 * state flows. observeObteLix combines these with the permission flow, so a change in any of them
 * re-emits the whole list, once every source has emitted at least once.
 */
package obtelix

import android.content.Context
import app.filter.Permission
import app.permission2.PermissionManager
import app.prefs.PreferenceStore
import app.trip.prefs.DriveSyncManager
import app.util.Utilities2
import util.DurationCalculator
import datefilter.CalendarDate
import datefilter.IntValue
import datefilter.MonthValue
import datefilter.Unbounded
import datefilter.Unlimited
import datefilter.WarningCard
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

@Singleton
class ObteLixViewHandlerImpl @Inject constructor(
    private val permissionsRepository: PermissionManager,
    private val context: Context
) : ObteLixHandler {

    private val drivingWarningState: MutableStateFlow<WarningCard?> = MutableStateFlow(null)

    private val autoResumeState: MutableStateFlow<WarningCard?> = MutableStateFlow(null)

    private fun createWarningCard(score: Int, month: Int, year: Int): WarningCard? {
        // Cases are tried in order. A score of 45 for a month that isRecent rejects gives
        // MonthValue, and a score of 45 for a recent month gives Unlimited. A score of 37 in the
        // current month gives Unbounded, and a score of 37 in any earlier month gives null.
        return when {
            !isRecent(month, year) &&
                score >= 40 -> MonthValue(DurationCalculator.format(month).orEmpty())

            score >= 40 -> Unlimited

            score >= 35 &&
                Utilities2.isSameMonthAndYear(month, year) -> Unbounded

            else -> null
        }
    }

    private fun isRecent(month: Int, year: Int): Boolean {
        val monthsBetween = Utilities2.monthsBetween(
            month,
            year,
            Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.YEAR)
        )

        // A difference of zero or one month counts as recent.
        return monthsBetween < 2
    }

    private fun observePermissions(): Flow<List<Permission>> {
        return permissionsRepository.permissionsFlow
            .map { permissions -> permissions.filter { it.isRequired && it.isGranted.not() } }
    }

    override fun updateAutoResumeDetection() {
        if (DriveSyncManager.getInstance().isTracking(context).not()) {
            val autoResumeDetectionTime = PreferenceStore.getLong(context, "PREF_AUTO_RESUME_DETECTION_TIME", 0L)

            // A stored zero means no detection time was saved; a card is still emitted, just with
            // a null date.
            val autoResumeCalendarDate = if (autoResumeDetectionTime != 0L) {
                Calendar.getInstance().apply { time = Date(autoResumeDetectionTime) }
            } else {
                null
            }
            autoResumeState.value = CalendarDate(autoResumeCalendarDate)
        } else {
            // While tracking is on, the auto-resume card is cleared.
            autoResumeState.value = null
        }
    }

    override fun observeObteLix(): Flow<List<WarningCard>> {
        return combine(
            observePermissions(),
            drivingWarningState,
            autoResumeState
        ) { permissions, drivingWarning, autoResumeWarning ->

            ArrayList<WarningCard>().apply {
                // Missing permissions show as a single count card and hide the auto-resume card,
                // and the driving warning always comes last. For example, two missing permissions
                // plus both warnings give IntValue(2) followed by the driving warning.
                if (permissions.isNotEmpty()) {
                    add(IntValue(permissions.size))
                }
                if (autoResumeWarning != null && permissions.isEmpty()) {
                    add(autoResumeWarning)
                }
                if (drivingWarning != null) {
                    add(drivingWarning)
                }
            }
        }
    }

    override fun updateDrivingWarning(score: Int, month: Int, year: Int) {
        drivingWarningState.value = createWarningCard(score, month, year)
    }

    override fun refresh() {
        // Only permissions are resynced here; the other two cards change only through their update
        // methods.
        permissionsRepository.syncPermissions()
    }
}
