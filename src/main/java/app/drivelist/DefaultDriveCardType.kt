/*
 * Sole DriveCardType subtype shown, an object carrying type code 0.
 */
package app.drivelist

object DefaultDriveCardType : DriveCardType(0)
