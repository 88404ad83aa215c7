/*
 * Supplies RemoteConfig objects. The provider itself is one lazily created shared instance, while
 * createConfig and newConfig return a new RemoteConfig on each call.
 */
package config;

import provider.ConfigSupplier;

public final class RemoteConfigProvider implements ConfigSupplier {
    public static RemoteConfigProvider getInstance() {
        return InstanceHolder.instance;
    }

    public static RemoteConfig newConfig() {
        return new RemoteConfig();
    }

    @Override
    public final Object createConfig() {
        return newConfig();
    }
}
