package com.cyronia.mileiq.service.api.vehicles;

import app.remote.RestApi;

/**
 * A vehicle the user can edit and save, as the drive cards hold it.
 */
public interface Vehicle extends BaseVehicle, RestApi.Vehicle {
}
