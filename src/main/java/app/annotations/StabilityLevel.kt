/*
 * Marks stability as stable, or as unstable under FIR or IR.
 */
package app.annotations

enum class StabilityLevel {
    STABLE,
    FIR_UNSTABLE,
    IR_UNSTABLE
}
