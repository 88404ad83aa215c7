package com.cyronia.mileiq.activities;

/**
 * The name the older settings and drive screens open the work hours screen by.
 */
public class WorkHoursActivity extends MultipleWorkHoursActivity {
}
