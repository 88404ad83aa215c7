/*
 * SupplementalCallbacks reports each change as a from-and-to pair of these values.
 */
package app.callbacks;

/**
 * The drive detection state as the app sees it.
 */
public enum DriveDetectionState {
    Starting,
    Idle,
    Arrived,
    Parked,
    Paused,
    Driving,
    Unknown
}
