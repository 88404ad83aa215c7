/*
 * Stateless singleton with no data, usable as both Limit and WarningCard.
 */
package datefilter

object Unbounded : Limit, WarningCard
