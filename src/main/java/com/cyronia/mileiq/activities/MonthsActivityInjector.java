package com.cyronia.mileiq.activities;

/**
 *  Allows injection for {@link MonthsActivity}
 */
public interface MonthsActivityInjector {
    /**
     * Called from InjectableMonthsActivity.inject.
     */
    void inject(MonthsActivity instance);
}
