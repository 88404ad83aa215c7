/*
 * Drive contract that joins IDrive, EndableItem and IRouteInfo and adds writers for state,
 * category, purpose, place names, named-location ids, fees, vehicle type and notes. Writers come
 * in two families, setX and updateX, covering the same fields except vehicle type, which has only
 * setVehicleType. Many getters here repeat declarations already inherited from IDrive with
 * identical signatures. save takes an Android Context, a RemoteUpdater and a Callback2<Void>.
 */
package com.cyronia.mileiq.service.api.types;

import android.content.Context;

import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.iqupdate.Callback2;
import com.cyronia.iqupdate.EndableItem;
import com.cyronia.iqupdate.RemoteUpdater;

import java.util.Date;

public interface IDriveWithRouteInfo extends IDrive, EndableItem, IRouteInfo {

    Integer getState();

    Date getStartedAt();
    Date getEndedAt();

    GeoPoint getStartLoc();
    GeoPoint getEndLoc();
    int getLocationService();

    Integer getCategory();
    Integer getOrigin();

    String getPurpose();
    String getStartLocName();
    String getEndLocName();
    String getStartNamedLocationId();
    String getEndNamedLocationId();
    String getStartLocHood();

    String getEndLocHood();

    String getVehicleType();

    String getNotes();
    Double getParkingFees();
    Double getTollFees();
    boolean hasParkingFees();
    boolean hasTollFees();
    Double getTimeZoneOffset();

    String getObjectId();

    Double getDistanceMiles();

    // Setters
    void setState(Integer newState);
    void setCategory(Integer category);

    void setPurpose(String newPurpose);
    void setStartLocName(String startLocationName);
    void setEndLocName(String endLocationName);
    void setStartNamedLocationId(String startLocationId);
    void setEndNamedLocationId(String endLocationId);
    void setParkingFees(Double parkingFees);
    void setTollFees(Double tollFees);
    void setVehicleType(String vehicleType);
    void setNotes(String notes);

    /**
     * Each update method takes the same value type as its set counterpart above.
     */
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

    EndableItem createEmptyCopy();
    EndableItem shallowCopy();
    /**
     * Declared without a body here; IDriveMutable implementers inherit a default that returns
     * shallowCopy, while other implementers must provide it themselves.
     */
    EndableItem shallowCopyItem();

    /**
     * Same signature as in IDrive, so one implementation satisfies both declarations.
     */
    double potentialValue(int preferredIncome, String preferredIncomeType);

}
