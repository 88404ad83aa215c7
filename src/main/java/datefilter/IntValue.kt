/*
 * Wraps a single Int value so it can serve as a WarningCard.
 */
package datefilter

class IntValue(val value: Int) : WarningCard
