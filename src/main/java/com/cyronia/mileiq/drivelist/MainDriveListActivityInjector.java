/*
 * Lets the activity component inject the main drive-list activity's members.
 */
package com.cyronia.mileiq.drivelist;

/**
 * Injects the members of {@link MainDriveListActivity}.
 */
public interface MainDriveListActivityInjector {
  void inject(MainDriveListActivity activity);
}
