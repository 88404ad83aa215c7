/*
 * Holds one vehicle with its primary and auto-assign flags. All three are set in the constructor
 * and have no setters, so they cannot be reassigned after creation.
 */
package app.vehicle2;

import app.remote.RestApi;

public class VehicleItem {
    private boolean autoAssign;
    private RestApi.Vehicle device;
    private boolean primary;

    public VehicleItem(RestApi.Vehicle device, boolean primary, boolean autoAssign) {
        this.device = device;
        this.primary = primary;
        this.autoAssign = autoAssign;
    }

    public RestApi.Vehicle getDevice() {
        return this.device;
    }

    public boolean isAutoAssign() {
        return this.autoAssign;
    }

    public boolean isPrimary() {
        return this.primary;
    }
}
