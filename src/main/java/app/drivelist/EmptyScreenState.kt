/*
 * State for the drive list when it has no drives to show; all fields have defaults, so an empty
 * constructor call is valid and batteryPermissionsGranted starts true.
 */
package app.drivelist

import app.elvilin.ElviLinItem
import datefilter.WarningCard

data class EmptyScreenState(
    val previousMonthValueToClassify: Int? = null,
    val currentMonthIndex: Int? = null,
    val currentYear: Int? = null,
    val previousMonthIndex: Int? = null,
    val previousItemYearIndex: Int? = null,
    val currentMonthUnclassifiedDrivesSize: Int? = null,
    val previousMonthUnclassifiedDrivesSize: Int? = null,
    val currentMonthAllDrivesSize: Int? = null,
    val messages: List<DriveListItem> = emptyList(),
    val elviLin: ElviLinItem? = null,
    val obteLix: List<WarningCard> = emptyList(),
    val batteryPermissionsGranted: Boolean = true
)
