/*
 * Fills the activity's ldManager field. injectMembers asks the provider for a value on each call
 * and hands it to the static injectDependency, which assigns whatever instance it is given.
 */
package com.cyronia.mileiq.drivelist;

import app.report.LaunchDarklyManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field of {@link MainDriveListActivity}.
 */
public final class MainDriveListActivity_MembersInjector implements MembersInjector<MainDriveListActivity> {
  private final Provider<LaunchDarklyManager> ldManagerProvider;

  public MainDriveListActivity_MembersInjector(Provider<LaunchDarklyManager> ldManagerProvider) {
    this.ldManagerProvider = ldManagerProvider;
  }

  @Override
  public void injectMembers(MainDriveListActivity instance) {
    injectDependency(instance, ldManagerProvider.get());
  }

  public static void injectDependency(MainDriveListActivity instance, LaunchDarklyManager ldManager) {
    instance.ldManager = ldManager;
  }
}
