/*
 * Holds a drive's note text plus its parking and toll costs.
 */
package app.drive.notes

import java.math.BigDecimal

data class Notes(
    val id: String,
    val description: String,
    val parkingPrice: BigDecimal,
    val tollsPrice: BigDecimal,
    val driveId: String
)
