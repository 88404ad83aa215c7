/*
 * Injector interface whose implementation sets the members of the fragment passed to it.
 */
package injection;

import com.cyronia.mileiq.monthslist.MonthsFragment;

/**
 * Injects the members of {@link MonthsFragment}.
 */
public interface DriveNotes {
  void injectMonthsFragment(MonthsFragment fragment);
}
