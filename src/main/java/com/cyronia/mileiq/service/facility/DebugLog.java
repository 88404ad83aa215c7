/*
 * Adds nothing. Every static call resolves to AppLogger, and the private constructor blocks
 * creating or subclassing it.
 */
package com.cyronia.mileiq.service.facility;

/** The app's static logger (see com.cyronia.mileiq.service.facility.AppLogger) under the name this package's callers use. */
public final class DebugLog extends com.cyronia.mileiq.service.facility.AppLogger {

    private DebugLog() {
    }
}
