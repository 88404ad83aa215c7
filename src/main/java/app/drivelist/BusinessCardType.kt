/*
 * Singleton card type for business drives, built with code 2.
 */
package app.drivelist

object BusinessCardType : DriveCardType(2)
