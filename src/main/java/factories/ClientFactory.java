package factories;

import app.analytics2.SettingsManager;

import dagger.internal.Factory; // was yg.c_2
import dagger.internal.Preconditions; // was yg.f_2

public final class ClientFactory implements c_2<SettingsManager> {
    public static SettingsManager provide() {
        // The module's SettingsManager is passed through f_2.f before it is returned.
        return f_2.f(AnalyticsModule.INSTANCE.provideSettingsManager());
    }
}
