/*
 * Each call gives the state left and the state entered.
 */
package app.callbacks;

/**
 * Changes of the drive detection state, as the app receives them.
 */
public interface SupplementalCallbacks {

    void onStateChanged(DriveDetectionState stateFrom, DriveDetectionState stateTo);
}
