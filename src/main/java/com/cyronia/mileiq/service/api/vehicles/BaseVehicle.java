/*
 * Adds to RestApi.VehicleInfo an identity check that compares only object ids, never any other
 * field.
 */
package com.cyronia.mileiq.service.api.vehicles;

import app.remote.RestApi;

/**
 * A vehicle as the drive cards read it: the server vehicle's fields, and whether two refer to the
 * same vehicle.
 */
public interface BaseVehicle extends RestApi.VehicleInfo {

    /** Same vehicle when both have the same object id; never the same as null. */
    default boolean isSame(BaseVehicle other) {
        // A vehicle with a null id matches nothing, not even another vehicle with a null id.
        return other != null && getObjectId() != null && getObjectId().equals(other.getObjectId());
    }
}
