/*
 * Adds nothing. Every static call resolves to the facility AppLogger, and the private constructor
 * blocks creating or subclassing it.
 */
package com.cyronia.mileiq.service.logging;

/** The app's static logger (see com.cyronia.mileiq.service.facility.AppLogger) under the name this package's callers use. */
public final class AppLogger extends com.cyronia.mileiq.service.facility.AppLogger {

    private AppLogger() {
    }
}
