/*
 * The Hilt component implements this, and Hilt_SettingsFragment calls it once on attach.
 */
package preferences;

/**
 * Injects the members of {@link SettingsFragment}.
 */
public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment fragment);
}
