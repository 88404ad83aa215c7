package factories;

import app.analytics2.AnalyticsCoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory<AnalyticsCoreManager> {
    @Override
    public AnalyticsCoreManager get() {
        return provide();
    }

    public static AnalyticsCoreManager provide() {
        // The module's result is passed through checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideAnalyticsCoreManager());
    }
}
