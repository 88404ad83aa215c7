/*
 * A WorkHoursState with no members, so it carries no business hours.
 */
package app.syledor.ui

object EmptyWorkHoursResult : WorkHoursState
