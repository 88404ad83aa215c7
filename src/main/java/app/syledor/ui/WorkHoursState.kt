package app.syledor.ui

/**
 * The work hours shown in the auto-classified dialog: none yet, or the user's schedule.
 */
sealed interface WorkHoursState
