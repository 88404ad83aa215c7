package com.cyronia.iqupdate;

import android.content.Context;

import com.cyronia.iqtypes.GeoPoint;

import java.util.Date;

/**
 * An item that can be "ended" and reports its end time: a recorded drive with its places, times,
 * classification and fees. The set methods only assign a value; the update methods also mark the
 * field changed, and save sends the changed fields through a RemoteUpdater.
 */
public interface EndableItem extends EndedAtProvider {
    Object shallowCopy();
    Object createEmptyCopy();

    String getObjectId();
    Integer getState();
    Integer getCategory();
    Integer getOrigin();
    int getLocationService();
    Date getStartedAt();
    GeoPoint getStartLoc();
    GeoPoint getEndLoc();
    String getStartLocHood();
    String getEndLocHood();
    String getStartLocName();
    String getEndLocName();
    String getStartNamedLocationId();
    String getEndNamedLocationId();
    String getPurpose();
    String getNotes();
    String getVehicleType();
    Double getDistanceMiles();
    Double getTimeZoneOffset();
    Double getParkingFees();
    Double getTollFees();
    boolean hasParkingFees();
    boolean hasTollFees();
    double potentialValue(int nYear, String purp);

    void setState(Integer state);
    void setCategory(Integer category);
    void setPurpose(String purpose);
    void setNotes(String notes);
    void setStartLocName(String startLocName);
    void setEndLocName(String name);
    void setStartNamedLocationId(String startNamedLocationId);
    void setEndNamedLocationId(String endNamedLocationId);
    void setParkingFees(Double parkingFees);
    void setTollFees(Double tollFees);
    void setVehicleType(String vehicleType);

    void updateState(Integer state);
    void updateCategory(Integer category);
    void updatePurpose(String purpose);
    void updateNotes(String notes);
    void updateStartLocName(String startLocName);
    void updateEndLocName(String endLocName);
    void updateStartNamedLocationId(String startNamedLocationId);
    void updateEndNamedLocationId(String endNamedLocationId);
    void updateParkingFees(Double parkingFees);
    void updateTollFees(Double tollFees);

    void save(Context context, RemoteUpdater updater, Callback2<Void> callback);
}
