/*
 * The private constructor blocks instances, and callers reach the inherited static members through
 * this name.
 */
package logging.core;

/** The app's static logger (see com.cyronia.mileiq.service.facility.AppLogger) under the name this package's callers use. */
public final class Logger extends com.cyronia.mileiq.service.facility.AppLogger {

    private Logger() {
    }
}
