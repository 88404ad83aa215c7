/*
 * Announces a committed join and the ids of both replaced drives.
 */
package drive.store

import com.cyronia.mileiq.service.api.types.MileIQDrive

data class DrivesJoinedEvent(
    val joinedDrive: MileIQDrive,
    val firstOldDriveId: String,
    val secondOldDriveId: String,
) : ActivityRecognitionDeviceEvent
