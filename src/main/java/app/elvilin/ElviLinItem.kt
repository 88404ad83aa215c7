/*
 * Base of the list items; limit doubles as the adapter's view type.
 */
package app.elvilin

sealed class ElviLinItem(val limit: Int)
