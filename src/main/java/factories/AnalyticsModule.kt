/*
 * Hilt module that returns the settings and analytics managers from their own getInstance()
 * singletons and builds a TripTracker from the manager it is given.
 */
package factories

import analytics.TripTracker
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.report.LaunchDarklyManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The analytics objects the graph hands out: the settings and analytics singletons, and a trip
 * tracker gated by the remote flags.
 */
@InstallIn(SingletonComponent::class)
@Module
object AnalyticsModule {

    @Provides
    fun provideSettingsManager(): SettingsManager = SettingsManager.getInstance()

    @Provides
    fun provideAnalyticsCoreManager(): AnalyticsCoreManager = AnalyticsCoreManager.getInstance()

    @Provides
    @JvmName("provideTripTracker")
    internal fun provideTripTracker(launchDarklyManager: LaunchDarklyManager): TripTracker =
        TripTracker(launchDarklyManager)
}
