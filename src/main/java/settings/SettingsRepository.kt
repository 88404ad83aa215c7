/*
 * Declares version strings, plus a setter, an observable flow and a refresh call for each of the
 * common-routes opt-out and metric-unit settings.
 */
package settings

import kotlinx.coroutines.flow.StateFlow

interface SettingsRepository {
    val storedVersion: String
    val appVersion: String
    fun setCommonRoutesOptOut2(v: Boolean)
    fun setUseMetric2(v: Boolean)
    fun observeCommonRoutesOptOut(): StateFlow<Boolean>
    fun refreshCommonRoutesOptOut()
    fun observeUseMetric(): StateFlow<Boolean>
    fun refreshUseMetric()
}
