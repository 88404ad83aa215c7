/*
 * Sealed base for section headers, with a private index defaulting to -1.
 */
package app.drivelist

sealed class SectionHeader(private val index: Int = -1, private val title: String = "")
