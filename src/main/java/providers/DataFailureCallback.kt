/*
 * Each missing credential has its own hook, so the two cases are logged separately.
 */
package providers

/** Told when a request can't be made because the signed-in user's id or session token is missing. */
interface DataFailureCallback {
    fun logMissingUserId()
    fun logMissingSessionToken()
}
