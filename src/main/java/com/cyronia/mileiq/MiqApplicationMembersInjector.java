/*
 * Static setters that write MIQApplication's package-private injected fields one at a time; each
 * assigns the value exactly as passed, null included.
 */
package com.cyronia.mileiq;

import androidx.hilt.work.HiltWorkerFactory;

import analytics.TripTracker;

import app.report.LaunchDarklyManager;
import app.telemetry.InitializationTelemetry;

import transitdata.TransitDataManager;

/**
 * Sets the application's injected fields.
 */
public final class MiqApplicationMembersInjector {
  /**
   * Private constructor: the class holds only static methods and is never instantiated.
   */
  private MiqApplicationMembersInjector() {
  }

  public static void injectLaunchDarklyManager(MIQApplication instance, LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }

  public static void injectTransitDataManager(MIQApplication instance, TransitDataManager transitDataManager) {
    instance.transitDataManager = transitDataManager;
  }

  public static void injectTripTracker(MIQApplication instance, TripTracker tripTracker) {
    instance.tripTracker = tripTracker;
  }

  public static void injectInitializationTelemetry(MIQApplication instance, InitializationTelemetry initializationTelemetry) {
    instance.initializationTelemetry = initializationTelemetry;
  }

  /**
   * The factory set here is the one getWorkManagerConfiguration hands to WorkManager.
   */
  public static void injectWorkerFactory(MIQApplication instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
