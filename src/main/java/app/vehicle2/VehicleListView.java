/*
 * A view that can show a list of items or an error.
 */
package app.vehicle2;

import java.util.List;

public interface VehicleListView<T> extends ContextProvider {

    void showVehicles(List<T> devices);

    void showError(Exception v1);
}
