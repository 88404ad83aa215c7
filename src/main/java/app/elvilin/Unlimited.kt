/*
 * Singleton item whose limit 1 selects the text-pair row.
 */
package app.elvilin

object Unlimited : ElviLinItem(limit = 1)
