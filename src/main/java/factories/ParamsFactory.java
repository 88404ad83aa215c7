/*
 * Dagger factory for TripTracker. get takes a LaunchDarklyManager from the injected provider on
 * every call and passes it to the static provide, which can also be called directly with a manager
 * the caller already has.
 */
package factories;

import analytics.TripTracker;

import app.report.LaunchDarklyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParamsFactory implements Factory<TripTracker> {
    /**
     * Queried on each get, so every TripTracker is built with whatever instance the provider
     * returns at that moment.
     */
    private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

    public ParamsFactory(Provider<LaunchDarklyManager> launchDarklyManagerProvider) {
        this.launchDarklyManagerProvider = launchDarklyManagerProvider;
    }

    @Override
    public TripTracker get() {
        return provide(launchDarklyManagerProvider.get());
    }

    public static TripTracker provide(LaunchDarklyManager launchDarklyManager) {
        // The LaunchDarklyManager is forwarded to the module, and the result is passed through
        // Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideTripTracker(launchDarklyManager));
    }
}
