package app.purpose2

/**
 * What choosing an entry in the purpose list gives: the chosen purpose, or nothing to apply.
 */
sealed interface Purpose
