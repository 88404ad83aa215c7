/*
 * Sealed base holding a mutable purpose, letting purposeToCode's when cover every subclass.
 */
package app.drives2

sealed class ClassifyController(
    var purpose: String
)
