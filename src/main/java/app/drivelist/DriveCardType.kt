/*
 * Sealed base for drive card kinds, each tagged with an integer typeCode.
 */
package app.drivelist

sealed class DriveCardType(val typeCode: Int)
