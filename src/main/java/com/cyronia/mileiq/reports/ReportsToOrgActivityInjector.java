/*
 * Declares the single call that fills a ReportsToOrgActivity's injected members.
 */
package com.cyronia.mileiq.reports;

/**
 * Injects the members of {@link ReportsToOrgActivity}.
 */
public interface ReportsToOrgActivityInjector {
  void inject(ReportsToOrgActivity activity);
}
