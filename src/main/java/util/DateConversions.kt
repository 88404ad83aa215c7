package util

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

/** The same wall-clock time as a java.util.Date in the device's zone, for a DateFormat. */
fun LocalDateTime.toDate(): Date = Date.from(atZone(ZoneId.systemDefault()).toInstant())
