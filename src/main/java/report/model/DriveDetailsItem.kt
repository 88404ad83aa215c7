/*
 * Holds one drive-list row: a type code, an optional day heading or drive, and mutable flags.
 */
package report.model

import com.cyronia.mileiq.service.api.types.MileIQDrive
import java.util.Date

data class DriveDetailsItem(
    val type: Int,
    val dayForTitle: Date?,
    val driveItem: MileIQDrive?,
    var allDrivesReported: Boolean = true,
    var selected: Boolean = false
)
