/*
 * Purpose event that carries a chosen purpose's label and id.
 */
package app.purpose2

data class PurposeSelectedEvent(
    val purposeLabel: String,
    val purposeId: String
) : Purpose
