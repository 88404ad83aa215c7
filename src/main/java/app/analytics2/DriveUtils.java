/*
 * Adds nothing to DriveCalculator; the private constructor stops it from being instantiated or
 * subclassed.
 */
package app.analytics2;

/** DriveCalculator under the name some callers use. */
public final class DriveUtils extends DriveCalculator {

    private DriveUtils() {
    }
}
