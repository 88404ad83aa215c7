/*
 * Abstracts where the app's version string comes from for its callers.
 */
package app.preferences

interface AppVersionProvider {
    fun getAppVersion(): String
}
