/*
 * Editable drive contract that merges IDriveWithRouteInfo, IRouteInfoMutable and
 * IDriveWithCalendarEvents into one type. Most editable fields appear twice, as a setX and an
 * updateX method taking the same value type. The save method takes an Android Context, a
 * RemoteUpdater and a Callback2<Void>. Vehicle data changes through removeVehicle or updateVehicle
 * with a RestApi.VehicleInfo, while setVehicleType writes only the type string.
 */
package com.cyronia.mileiq.service.api.types;

import android.content.Context;

import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.iqupdate.Callback2;
import com.cyronia.iqupdate.EndableItem;
import com.cyronia.iqupdate.RemoteUpdater;

import app.remote.RestApi;

import java.util.Date;

public interface IDriveMutable extends IDriveWithRouteInfo, IRouteInfoMutable, IDriveWithCalendarEvents {

    /**
     * This getter and the others below repeat declarations already inherited through
     * IDriveWithRouteInfo with identical signatures, so they add no new obligation for
     * implementers.
     */
    Integer getState();

    void setState(Integer stateCode);

    Date getStartedAt();
    Date getEndedAt();

    GeoPoint getStartLoc();
    GeoPoint getEndLoc();
    int getLocationService();

    Integer getCategory();
    void setCategory(Integer category);

    Integer getOrigin();

    String getPurpose();
    void setPurpose(String purpose);

    String getStartLocName();
    void setStartLocName(String startLocName);

    String getEndLocName();
    void setEndLocName(String endLocName);

    String getStartNamedLocationId();
    void setStartNamedLocationId(String startNamedLocationId);

    String getEndNamedLocationId();
    void setEndNamedLocationId(String endNamedLocationId);

    String getStartLocHood();

    String getEndLocHood();

    String getVehicleType();
    void setVehicleType(String vehicleType);

    String getNotes();
    void setNotes(String notes);

    Double getParkingFees();
    void setParkingFees(Double parkingFees);

    Double getTimeZoneOffset();

    Double getDistanceMiles();

    Double getTollFees();
    void setTollFees(Double tollFees);
    boolean hasParkingFees();

    boolean hasTollFees();

    /**
     * removeVehicle takes no argument, while updateVehicle takes a whole RestApi.VehicleInfo
     * rather than single fields.
     */
    void removeVehicle();
    void updateVehicle(RestApi.VehicleInfo vehicleInfo);

    void updateState(final Integer newState);

    void updateStartLocName(String startLocName);
    void updateEndLocName(String endLocName);
    void updateStartNamedLocationId(String startNamedLocationId);
    void updateEndNamedLocationId(String endNamedLocationId);
    void updateNotes(String newNotes);
    void updateCategory(Integer category);
    void updatePurpose(String newPurpose);
    void updateParkingFees(Double parkingFees);
    void updateTollFees(Double tollFees);
    void save(final Context context, final RemoteUpdater updater, final Callback2<Void> callback);

    String getObjectId();

    /**
     * These store whether the previous state was a delete and the category of an undone
     * classification, read back through isOldStateDelete and getOldUndoneClassificationCategory in
     * IDrive.
     */
    void updateIsOldStateDelete(final boolean oldStateDelete);
    void updateOldUndoneClassificationCategory(final int oldClassificationCategory);

    double potentialValue(int preferredIncome, String preferredIncomeType);

    EndableItem createEmptyCopy();
    EndableItem shallowCopy();
    /**
     * Default that satisfies shallowCopyItem, declared in IDrive and IDriveWithRouteInfo, by
     * returning shallowCopy, so implementers supply only shallowCopy.
     */
    default EndableItem shallowCopyItem() { return shallowCopy(); }

}
