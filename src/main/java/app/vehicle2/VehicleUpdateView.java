/*
 * Receives update outcomes tagged with action codes 1 add, 2 edit, 3 remove.
 */
package app.vehicle2;

public interface VehicleUpdateView extends ContextProvider {

    void onVehicleUpdated(int action);

    void onUpdateError(int action, Exception error);
}
