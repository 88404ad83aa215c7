/*
 * Declares the single call that fills a MonthsListFragment's injected members.
 */
package com.cyronia.mileiq.reports;

/**
 * Injects the members of {@link MonthsListFragment}.
 */
public interface MonthsListFragmentInjector {
  void inject(MonthsListFragment fragment);
}
