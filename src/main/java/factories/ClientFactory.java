package factories;

import app.analytics2.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientFactory implements Factory<SettingsManager> {
    @Override
    public SettingsManager get() {
        return provide();
    }

    public static SettingsManager provide() {
        // The module's SettingsManager is passed through checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideSettingsManager());
    }
}
