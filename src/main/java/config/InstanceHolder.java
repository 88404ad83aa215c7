/*
 * Holds the one shared RemoteConfigProvider, created when this class is first loaded.
 */
package config;

final class InstanceHolder {
    static final RemoteConfigProvider instance = new RemoteConfigProvider();
}
