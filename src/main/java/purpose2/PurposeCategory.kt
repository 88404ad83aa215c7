package purpose2

/**
 * The kind of drive a purpose belongs to: business or personal.
 */
sealed interface PurposeCategory
