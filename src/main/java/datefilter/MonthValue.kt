/*
 * Holds a month given as a String, usable as both Limit and WarningCard.
 */
package datefilter

class MonthValue(val month: String) : Limit, WarningCard
