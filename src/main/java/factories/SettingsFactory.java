package factories;

import app.analytics2.AnalyticsCoreManager;

import dagger.internal.Factory; // was yg.c_2
import dagger.internal.Preconditions; // was yg.f_2

public final class SettingsFactory implements c_2<AnalyticsCoreManager> {
    public static AnalyticsCoreManager provide() {
        // The module's result is passed through f_2.f before it is returned.
        return f_2.f(AnalyticsModule.INSTANCE.provideAnalyticsCoreManager());
    }
}
