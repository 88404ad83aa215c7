/*
 * Singleton item whose limit 0 selects the two-button row.
 */
package app.elvilin

object None : ElviLinItem(limit = 0)
