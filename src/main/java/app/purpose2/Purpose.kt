package app.purpose2

/**
 * What choosing a row of the purpose list leads to.
 */
sealed interface Purpose
