/*
 * Pairs a variant's numeric id with the name reported to analytics.
 */
package experiment

data class ExperimentVariant(val id: Int, val name: String)
