package factories;

import analytics.TripTracker;

import app.report.LaunchDarklyManager;

import dagger.internal.Factory; // was yg.c_2
import dagger.internal.Preconditions; // was yg.f_2

public final class ParamsFactory implements c_2<TripTracker> {
    public static TripTracker provide(LaunchDarklyManager launchDarklyManager) {
        // The LaunchDarklyManager is forwarded to the module, and the result is passed through
        // f_2.f.
        return f_2.f(AnalyticsModule.INSTANCE.provideTripTracker(launchDarklyManager));
    }
}
