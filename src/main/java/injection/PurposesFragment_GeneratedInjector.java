/*
 * Entry point that the fragment's component implements, and calling it sets the fragment's
 * injected members.
 */
package injection;

import com.cyronia.mileiq.settings.v2.purposes.PurposesFragment;

/**
 * Injects the members of {@link PurposesFragment}.
 */
public interface PurposesFragment_GeneratedInjector {
  void injectPurposesFragment(PurposesFragment fragment);
}
