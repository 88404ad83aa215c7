package datefilter

/**
 * A warning card about the monthly free-drive limit; the list highlights it.
 */
sealed interface Limit : WarningCard
