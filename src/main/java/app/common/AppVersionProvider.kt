/*
 * Supplies a fixed version string through the preferences layer's version-source interface.
 */
package app.common

import javax.inject.Inject
import app.preferences.AppVersionProvider as AppVersionSource

/**
 * Provides the application version.
 */
class AppVersionProvider @Inject constructor() : AppVersionSource {
    override fun getAppVersion(): String = "238877"
}
