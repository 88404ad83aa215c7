/*
 * Contract for setting boolean preferences, checking whether they have loaded, and reloading them.
 */
package app.analytics2;

/**
 * User Preferences
 */

public interface PreferenceStore {

    void setPreference(String name, Boolean value);

    boolean isLoaded();

    void refresh();
}
