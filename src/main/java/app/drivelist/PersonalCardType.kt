package app.drivelist

/**
 * The value passed distinguishes this card type from the business card.
 */
object PersonalCardType : DriveCardType(1)
