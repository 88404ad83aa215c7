/*
 * Wraps a possibly null Calendar so it can serve as a WarningCard.
 */
package datefilter

import java.util.Calendar

class CalendarDate(val calendar: Calendar?) : WarningCard
