/*
 * Outcome of a user update: Success or Failure, with no further detail.
 */
package user

sealed class UpdateResult {
    data object Success : UpdateResult()
    data object Failure : UpdateResult()
}
