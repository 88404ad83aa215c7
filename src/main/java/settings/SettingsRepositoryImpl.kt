/*
 * Keeps two boolean settings in state flows that start as false. Each setter writes to the shared
 * UserManager singleton, uploads the user only when UserManager reports it dirty, and then updates
 * the flow. The refresh methods reload the flows from UserManager, so observers see false until a
 * refresh or a set has run.
 */
package settings

import android.content.Context
import app.analytics2.UserManager
import app.util.Utilities2
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class SettingsRepositoryImpl @Inject constructor(
    private val appContext: Context
) : SettingsRepository {
    private val useMetricState = MutableStateFlow(false)
    private val commonRoutesOptOutState = MutableStateFlow(false)

    override fun setCommonRoutesOptOut2(commonRoutesOptOut: Boolean) {
        // UserManager receives the negated value, and refreshCommonRoutesOptOut negates again on
        // read, so the flow keeps the same sense as the argument passed here.
        UserManager.getInstance().setCommonRoutesOptOut(!commonRoutesOptOut)

        if (UserManager.getInstance().isUserDirty) {
            UserManager.getInstance().updateRemoteUser(appContext)
        }

        commonRoutesOptOutState.value = commonRoutesOptOut
    }

    override val appVersion: String
        get() {
            return Utilities2.getSoftwareVersionName(appContext)
        }

    override val storedVersion: String
        get() {
            var u = UserManager.getInstance().userEmail
            if (Utilities2.isNullOrEmpty(u)) u = UserManager.getInstance().userUsername
            // Falls back from email to username and then to "?", so the result is never null or
            // empty.
            if (Utilities2.isNullOrEmpty(u)) u = "?"
            return u
        }

    override fun setUseMetric2(useMetric: Boolean) {
        UserManager.getInstance().setUseMetric(useMetric)

        if (UserManager.getInstance().isUserDirty) {
            UserManager.getInstance().updateRemoteUser(appContext)
        }

        useMetricState.value = useMetric
    }

    override fun observeCommonRoutesOptOut(): StateFlow<Boolean> {
        return  commonRoutesOptOutState
    }

    override fun refreshCommonRoutesOptOut() {
        commonRoutesOptOutState.value = !UserManager.getInstance().isCommonRoutesOptedOut
    }

    override fun observeUseMetric(): StateFlow<Boolean> {
        return useMetricState
    }

    override fun refreshUseMetric() {
        useMetricState.value = UserManager.getInstance().useMetric
    }
}
