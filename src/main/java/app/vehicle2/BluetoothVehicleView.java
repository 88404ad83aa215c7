/*
 * Adds a callback for when every found device already matches a known vehicle.
 */
package app.vehicle2;

public interface BluetoothVehicleView<T> extends VehicleListView<T> {
     void onNoNewVehicles();
}
