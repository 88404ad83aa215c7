/*
 * Gives the month list three server-driven settings. Each one is asked of the SettingsManager
 * singleton at call time, and nothing is kept here. Only the retry-layout check needs a context.
 */
package core;

import android.content.Context;

import app.analytics2.SettingsManager;

/** The month list's server settings (SettingsManager). */
public final class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Show the retry layout when the months can't be loaded. */
    public boolean isRetryLayoutEnabled(Context context) {
        return SettingsManager.getInstance().shouldShowOutageScreens(context);
    }

    public boolean isTeamReportsEnabled() {
        return SettingsManager.getInstance().isReportToOrgEnabled();
    }

    /** Milliseconds before the retry message goes. */
    public long getRetryMessageDelay() {
        return SettingsManager.getInstance().getNetworkOutageRetryTimeout();
    }
}
