/*
 * Keeps config values in a private map that is guarded by the instance lock. isAssetOnlyUpdates
 * loads the default entry while the defaultsApplied flag is unset, then reads the
 * "assetOnlyUpdates" entry as a boolean.
 */
package config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteConfig {
    private final Map<String, Object> values = new HashMap();
    private final AtomicBoolean defaultsApplied = new AtomicBoolean(false);

    private final synchronized void applyDefaults() {
        this.values.put("assetOnlyUpdates", false);
    }

    public final synchronized boolean isAssetOnlyUpdates() {
        if (!this.defaultsApplied.get()) {
            applyDefaults();
        }
        Object obj = this.values.get("assetOnlyUpdates");
        // A missing entry or one that is not a Boolean yields false.
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }
}
