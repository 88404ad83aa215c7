/*
 * Dagger members injector: injectMembers takes a SupportManager from its provider and passes it to
 * injectField, which writes the fragment's field.
 */
package help;

import alldrives.HelpFragment;
import app.support.SupportManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field of {@link HelpFragment}.
 */
public final class HelpFragmentMembersInjector implements MembersInjector<HelpFragment> {
  private final Provider<SupportManager> zendeskUtilsProvider;

  public HelpFragmentMembersInjector(Provider<SupportManager> zendeskUtilsProvider) {
    this.zendeskUtilsProvider = zendeskUtilsProvider;
  }

  @Override
  public void injectMembers(HelpFragment instance) {
    injectField(instance, zendeskUtilsProvider.get());
  }

  /**
   * The field is assigned directly, so it must be visible to this package, and a later call
   * overwrites an earlier one.
   */
  public static void injectField(HelpFragment instance, SupportManager zendeskUtils) {
    instance.zendeskUtils = zendeskUtils;
  }
}
