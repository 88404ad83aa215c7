package app.syledor.ui

import app.drive.summary.DriveSummary

/**
 * State shown by [SyleDorDialogFragment].
 *
 * @property workHoursState Current work hours state, [EmptyWorkHoursResult] by default.
 * @property frequentDrives Frequent drives summary, or `null` by default.
 */
data class AutoClassifyState(
    val workHoursState: WorkHoursState = EmptyWorkHoursResult,
    val frequentDrives: DriveSummary? = null
)
