/*
 * Only a factory over DriveClassifiedFragment: create() returns a fresh instance with no
 * arguments, so all behaviour, including the month read from the parent on resume, belongs to the
 * base class.
 */
package com.cyronia.mileiq.fragments;

import java.util.Calendar;

/**
 * The month overview the drive list shows when it has no drives it can list (a load error): the
 * month summary card of DriveClassifiedFragment, with its buttons to classify the previous month
 * or send the month's report. The drive list creates it for its current calendar, which the card
 * reads back from its parent's getCurrentCalendar() each time it resumes.
 */
public class DrivesOverviewFragment extends DriveClassifiedFragment {

    public static DrivesOverviewFragment create(Calendar calendar) {
        return new DrivesOverviewFragment();
    }
}
