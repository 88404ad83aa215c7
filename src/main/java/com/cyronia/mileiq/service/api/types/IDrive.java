/*
 * Read-only view of a recorded drive: start and end time and points with their names,
 * neighborhoods and named-location ids, classification, vehicle, distance, fees, time zone offset
 * and round-trip links. It extends EndedAtProvider and re-declares getEndedAt with @Override. The
 * only writer here is setRoundTripId; getListOfRoundTripDrives hands back the editable
 * IDriveMutable form of each related drive.
 */
package com.cyronia.mileiq.service.api.types;

import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.iqupdate.EndableItem;
import com.cyronia.iqupdate.EndedAtProvider;

import java.util.Date;
import java.util.List;

public interface IDrive extends EndedAtProvider {

    Integer getState();
    Date getStartedAt();
    @Override
    Date getEndedAt();

    GeoPoint getStartLoc();
    GeoPoint getEndLoc();
    int getLocationService();

    Integer getCategory();
    Integer getOrigin();

    int getSyleDorAsValue();
    String getPurpose();

    String getStartLocName();
    String getEndLocName();

    String getStartNamedLocationId();
    String getEndNamedLocationId();

    String getStartLocHood();
    String getEndLocHood();

    String getVehicleObjectId();
    String getVehicleType();

    String getNotes();
    Double getDistanceMiles();

    /**
     * Fees are boxed Doubles, so they can be null; hasParkingFees and hasTollFees report presence
     * separately.
     */
    Double getParkingFees();
    Double getTollFees();
    boolean hasParkingFees();
    boolean hasTollFees();
    Double getTimeZoneOffset();

    String getObjectId();
    String getDriveId();

    String getRoundTripId();
    void setRoundTripId(String roundTripId);

    boolean isUserDrive();
    boolean isJoinedDrive();

    boolean isOldStateDelete();
    int getOldUndoneClassificationCategory();
    List<IDriveMutable> getListOfRoundTripDrives();

    /**
     * Returns EndableItem rather than IDrive; IDriveMutable supplies a default that delegates to
     * shallowCopy.
     */
    EndableItem shallowCopyItem();

    double potentialValue(int preferredIncome, String preferredIncomeType);
}
