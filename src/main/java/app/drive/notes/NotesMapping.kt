package app.drive.notes

import com.cyronia.mileiq.service.api.types.MileIQDrive
import java.math.BigDecimal

fun MileIQDrive.toNotes(): Notes {
    // The notes reuse the drive id as their own id
    val driveId = this.driveId
    val driveId1 = this.driveId
    // A drive without notes gets an empty description, never null.
    val notes = this.notes ?: ""
    // BigDecimal.valueOf takes the double's shortest decimal text, so 2.5 becomes scale 1, not
    // 2.50.
    val parkingPrice = BigDecimal.valueOf(parkingFees ?: 0.0)
    val tollsPrice: BigDecimal = BigDecimal.valueOf(tollFees ?: 0.0)
    return Notes(
        driveId,
        notes,
        parkingPrice,
        tollsPrice,
        driveId1
    )
}
