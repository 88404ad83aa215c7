/*
 * Dagger members injector: injectMembers draws the manager from its provider on each call and
 * passes it to injectDependency, which assigns the fragment's ldManager field.
 */
package months;

import app.report.LaunchDarklyManager;
import com.cyronia.mileiq.monthslist.MonthsFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field of {@link MonthsFragment}.
 */
public final class MonthsFragment_MembersInjector implements MembersInjector<MonthsFragment> {
  private final Provider<LaunchDarklyManager> ldManagerProvider;

  public MonthsFragment_MembersInjector(Provider<LaunchDarklyManager> ldManagerProvider) {
    this.ldManagerProvider = ldManagerProvider;
  }

  @Override
  public void injectMembers(MonthsFragment instance) {
    injectDependency(instance, ldManagerProvider.get());
  }

  /**
   * The assignment is direct, so a second call overwrites the manager set by the first.
   */
  public static void injectDependency(MonthsFragment instance, LaunchDarklyManager ldManager) {
    instance.ldManager = ldManager;
  }
}
