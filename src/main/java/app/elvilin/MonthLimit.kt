/*
 * Month row item; limit 2 selects the title-row layout.
 */
package app.elvilin

class MonthLimit(val month: String) : ElviLinItem(limit = 2)
