/*
 * Static helpers for the legacy screens. Drive codes map through the enums' ordinals. Drives
 * round-trip through the shared Gson as JSON strings so screens can hand them to each other. Month
 * stats and the payment method come through RestApi, and vehicle lookups go through UserManager.
 * The nested NamedLocation, Vehicle and JoinResponse adapt RestApi's types to the interfaces the
 * drive cards use. Every method except getVehicle is static, so the singleton is needed only for
 * that lookup.
 */
package com.cyronia.mileiq.service.api;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.MileIQDrive;
import com.cyronia.mileiq.service.api.types.MonthStats;

import java.util.ArrayList;

import json.GsonProvider;

import app.remote.RestApi;
import bolts.Task;
import logging.Logger2;

/**
 * The legacy screens' API entry: the drive and category codes the server uses, drive
 * (de)serialisation for passing drives between screens, and month stats, payment method and named
 * locations through RestApi; the drive cards' named-location and vehicle types.
 */
public class ApiClient {

    /** A drive's category; the ordinal is the server's code. */
    public enum DriveCategory {
        /**
         * Keep this order: fromValue indexes values() directly by the server code.
         */
        MMDriveCategoryUnclassified, MMDriveCategoryPersonal, MMDriveCategoryBusiness;

        /** The category for a server code; an unknown code counts as unclassified. */
        public static DriveCategory fromValue(int value) {
            DriveCategory[] all = values();
            // The bounds check means 1 gives Personal and 2 gives Business, while -1 or 3 fall
            // back to Unclassified instead of throwing.
            return value >= 0 && value < all.length ? all[value] : MMDriveCategoryUnclassified;
        }
    }

    /** A drive's state; the ordinal is the server's code. */
    public enum DriveState {
        MIQ_DRIVE_UNCLASSIFIED, MIQ_DRIVE_CLASSIFIED, MIQ_DRIVE_DELETED
    }

    /** Where a drive came from; the ordinal is the server's code. */
    public enum DriveOrigin {
        MIQ_ORIGIN_DETECTED, MIQ_ORIGIN_MANUAL, MIQ_ORIGIN_JOIN
    }

    /** A named location as the drive cards refer to it: by its server id. */
    public interface NamedLocationRef {
        String getId();
    }

    /** A new (active) named location as the legacy screens hold it. */
    public static class NamedLocation extends RestApi.NamedLocationJson implements NamedLocationRef {
        public NamedLocation(String name, double latitude, double longitude) {
            super(name, latitude, longitude, true);
        }

        @Override
        public String getId() {
            // The id the cards compare by is the server's object id.
            return getObjectId();
        }
    }

    /**
     * One of the user's vehicles as the drive cards hold it: the loaded server vehicle
     * (VehicleManager's), seen through the cards' vehicle type.
     */
    public static class Vehicle implements com.cyronia.mileiq.service.api.vehicles.Vehicle {
        /**
         * Every accessor and setter forwards to this object, so edits through the wrapper change
         * the wrapped vehicle, and save persists that vehicle. The wrapper keeps no state of its
         * own.
         */
        private final RestApi.Vehicle vehicle;

        public Vehicle(RestApi.Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public String getObjectId() {
            return vehicle.getObjectId();
        }

        @Override
        public String getName() {
            return vehicle.getName();
        }

        @Override
        public String getDisplayName() {
            return vehicle.getDisplayName();
        }

        @Override
        public String getType() {
            return vehicle.getType();
        }

        @Override
        public String getMake() {
            return vehicle.getMake();
        }

        @Override
        public String getModel() {
            return vehicle.getModel();
        }

        @Override
        public String getYear() {
            return vehicle.getYear();
        }

        @Override
        public boolean isActive() {
            return vehicle.isActive();
        }

        @Override
        public String getNotes() {
            return vehicle.getNotes();
        }

        @Override
        public String getMacAddress() {
            return vehicle.getMacAddress();
        }

        @Override
        public boolean isAutoAssigned() {
            return vehicle.isAutoAssigned();
        }

        @Override
        public java.util.HashMap<String, Integer> getOdometer() {
            return vehicle.getOdometer();
        }

        @Override
        public void setName(String vehicleName) {
            vehicle.setName(vehicleName);
        }

        @Override
        public void setMake(String make) {
            vehicle.setMake(make);
        }

        @Override
        public void setModel(String model) {
            vehicle.setModel(model);
        }

        @Override
        public void setYear(String year) {
            vehicle.setYear(year);
        }

        @Override
        public void setActive(boolean active) {
            vehicle.setActive(active);
        }

        @Override
        public void updateNotes(String userNewNotes) {
            vehicle.updateNotes(userNewNotes);
        }

        @Override
        public void setMacAddress(String s) {
            vehicle.setMacAddress(s);
        }

        @Override
        public void setAutoAssigned(boolean b) {
            vehicle.setAutoAssigned(b);
        }

        @Override
        public void setOdometer(java.util.HashMap<String, Integer> odometer) {
            vehicle.setOdometer(odometer);
        }

        @Override
        public void setType(String type) {
            vehicle.setType(type);
        }

        @Override
        public Task<Void> save(Context context) {
            // The task returned is the wrapped vehicle's own save, so its completion or failure
            // passes through unchanged.
            return vehicle.save(context);
        }
    }

    /** The vehicle a drive goes on with, once the vehicle screen has picked (or added) it. */
    public static class JoinResponse extends Vehicle {
        /**
         * Adds nothing to Vehicle; the type only marks the vehicle chosen for a join.
         */
        public JoinResponse(RestApi.Vehicle vehicle) {
            super(vehicle);
        }
    }

    /**
     * Created eagerly at class load; the class has no instance state, so one shared instance is
     * enough.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The drive as JSON, or null if it can't be written. */
    public static String serializeDrive(IDriveMutable drive) {
        // A null drive gives null without calling Gson.
        return drive == null ? null : GsonProvider.getGson().toJson(drive);
    }

    /** The drive from serializeDrive's JSON, or null if it can't be read. */
    public static IDriveMutable deserializeDrive(String json) {
        if (json == null) {
            return null;
        }
        try {
            // The JSON is always read back as MileIQDrive, whatever IDriveMutable type was
            // written, so it must carry MileIQDrive's fields.
            return GsonProvider.getGson().fromJson(json, MileIQDrive.class);
        } catch (JsonParseException e) {
            // Malformed JSON is logged and turned into null, so callers must handle a null drive
            // rather than an exception.
            Logger2.error(e, "deserializeDrive");
            return null;
        }
    }

    /** The drive the two would make when joined, before the server joins them. */
    public static IDriveMutable createJoinedDrive(IDriveMutable drive1, IDriveMutable drive2) {
        return MileIQDrive.createDisplayJoinedDrive(drive1, drive2, null);
    }

    /** Every month's stats, the gaps up to today filled. */
    public static Task<ArrayList<MonthStats>> getMonthStats(Context context, boolean fill) {
        // Asks for all months (latest false) and passes the caller's fill choice through.
        return RestApi.fetchMonthStats(context, false, fill);
    }

    public static Task<ArrayList<MonthStats>> fetchMonthStats(Context context, boolean latest) {
        // The counterpart of getMonthStats: the caller picks latest, and gap filling is always on.
        return RestApi.fetchMonthStats(context, latest, true);
    }

    public static Task<Integer> fetchPaymentMethod(Context context) {
        return RestApi.fetchPaymentMethod(context);
    }

    public static NamedLocation newNamedLocation(String name, double latitude, double longitude) {
        return new NamedLocation(name, latitude, longitude);
    }

    /** The user's vehicle with this id, from the vehicles already loaded. */
    public RestApi.Vehicle getVehicle(String objectId) {
        // Goes through the current user's VehicleManager on every call, so the result reflects
        // whoever is signed in at that moment.
        return app.analytics2.UserManager.getInstance().getVehicleManager().findVehicleById(objectId);
    }
}
