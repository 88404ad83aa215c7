/*
 * injectMembers takes a value from the provider at each call and passes it to the static
 * injectDependency, which a component can also call with a value it already holds.
 */
package com.cyronia.mileiq.activities;

import app.telemetry.PermissionsOptimizationTelemetry;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected field of {@link ActivityRecognitionPermissionActivity}.
 */
public final class ActivityRecognitionPermissionMembersInjector implements MembersInjector<ActivityRecognitionPermissionActivity> {
  /**
   * A provider rather than the value, so the telemetry object is fetched when an activity is
   * injected, not when this injector is made.
   */
  private final Provider<PermissionsOptimizationTelemetry> permissionsAndOptimizationTelemetryProvider;

  public ActivityRecognitionPermissionMembersInjector(Provider<PermissionsOptimizationTelemetry> permissionsAndOptimizationTelemetryProvider) {
    this.permissionsAndOptimizationTelemetryProvider = permissionsAndOptimizationTelemetryProvider;
  }

  @Override
  public void injectMembers(ActivityRecognitionPermissionActivity instance) {
    injectDependency(instance, permissionsAndOptimizationTelemetryProvider.get());
  }

  public static void injectDependency(ActivityRecognitionPermissionActivity instance, PermissionsOptimizationTelemetry permissionsAndOptimizationTelemetry) {
    instance.permissionsAndOptimizationTelemetry = permissionsAndOptimizationTelemetry;
  }
}
