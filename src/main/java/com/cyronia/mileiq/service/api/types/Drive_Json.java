/*
 * Models one drive read from backend JSON through Jackson and lets the app edit it on the device.
 * Each update method sets a field and also records the new value under its JSON key in the
 * modified object. save then sends only those recorded changes as one upload through UploadService
 * and starts a fresh record. The route-classification counters and flags are read and adjusted in
 * memory by the classification flow and never go into modified. createFakeJoinedDrive and its
 * static helpers build an unsaved drive spanning two drives, merging distance, fees, vehicle and
 * potential values.
 */
package com.cyronia.mileiq.service.api.types;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation; // was b.j
import bolts.Task; // was b.m

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import app.remote.RestApi;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.JsonMapperProvider;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.types.UploadDataType;
import com.cyronia.mileiq.service.service.UploadService;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unknown JSON keys are ignored on read, so backend fields with no matching member do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Drive_Json implements IDriveMutable {
    @JsonProperty("category")
    private int category;

    @JsonProperty("notes")
    private String notes;

    @JsonProperty("objectId")
    private String objectId;

    @JsonProperty("origin")
    private int origin;

    @JsonProperty("parkingFees")
    private double parkingFees;

    @JsonProperty("purpose")
    private String purpose;

    @JsonProperty("state")
    private int state;

    @JsonProperty("tollFees")
    private double tollFees;

    @JsonProperty("startLoc")
    private GeoPoint startLoc;

    @JsonProperty("endLoc")
    private GeoPoint endLoc;

    @JsonProperty("startLocHood")
    private String startLocHood;

    @JsonProperty("endLocHood")
    private String endLocHood;

    @JsonProperty("startedAt")
    private ParseDate startedAt;

    @JsonProperty("endedAt")
    private ParseDate endedAt;

    @JsonProperty("timeZoneDiffInHours")
    private float timeZoneDiffInHours;

    @JsonProperty("googleDistance")
    private double googleDistance;

    @JsonProperty("location_service")
    private int location_service;

    @JsonProperty("startLocName")
    private String startLocName;

    @JsonProperty("endLocName")
    private String endLocName;

    @JsonProperty("td")
    private String td;

    @JsonProperty("potentialValues")
    private PotentialValues potentialValues;

    @JsonIgnore
    private JSONObject modified = new JSONObject();

    /**
     * This field and the next are excluded from JSON. They are only stored and returned by the
     * undo-related accessors below, and nothing else in this class reads them.
     */
    @JsonIgnore
    private int oldUndoneCategory = 0;

    @JsonIgnore
    private boolean isOldStateDelete = false;

    @JsonProperty("startNamedLocationId")
    private ParseObjectReference startNamedLocationId;

    @JsonProperty("endNamedLocationId")
    private ParseObjectReference endNamedLocationId;

    @JsonProperty("vehicleId")
    private ParseObjectReference vehicleId;

    @JsonProperty("vehicle_type")
    private String vehicleType;

    // Route Classification Fields
    @JsonProperty("routeID")
    private int routeID;
    @JsonProperty("routeCategory")
    private int routeCategory;
    @JsonProperty("routePurpose")
    private String routePurpose;
    @JsonProperty("routeDrivesFound")
    private int routeDrivesFound;
    @JsonProperty("routeClassificationStreak")
    private int routeClassificationStreak;
    @JsonProperty("routeClassificationsToPrompt")
    private int routeClassificationsToPrompt;
    @JsonProperty("routePromptAttempts")
    private int routePromptAttempts;
    @JsonProperty("routeShouldAutoClassify")
    private boolean routeShouldAutoClassify;
    @JsonProperty("routeTotalDrivesClassified")
    private int routeTotalDrivesClassified;
    @JsonProperty("routeUnclassifiedDriveCount")
    private int routeUnclassifiedDriveCount;
    // Have not persisted this field, so only valid during classification stream on device
    @JsonIgnore
    private boolean routePrompted;
    @JsonProperty("syleDor")
    private int syleDorValue;

    /**
     * Sets only the route counters and routePrompted. Every other field keeps its default of 0,
     * false or null, so objectId and vehicleType start as null.
     */
    protected Drive_Json(int routeID, int routeDrivesFound, int routeClassificationsToPrompt,
                         int routeTotalDrivesClassified, int routeUnclassifiedDriveCount,
                         boolean routePrompted) {
        this.routeID = routeID;
        this.routeDrivesFound = routeDrivesFound;
        this.routeClassificationsToPrompt = routeClassificationsToPrompt;
        this.routeTotalDrivesClassified = routeTotalDrivesClassified;
        this.routeUnclassifiedDriveCount = routeUnclassifiedDriveCount;
        this.routePrompted = routePrompted;
    }

    public Drive_Json() {
    }

    /**
     * The object is replaced rather than emptied, so a payload string already taken with toString
     * stays as it was.
     */
    private void saveCompleted() {
        modified = new JSONObject();
    }

    private void handleError(JSONException e) {
        AppLogger.error("Drive_Json: error", e);
    }

    /**
     * Both arguments must be Drive_Json instances, because they are cast directly. The end of the
     * result comes from drive1 and the start from drive2. Distance and both fees are summed; for
     * example 4.2 and 3.1 give 7.3. The result has no objectId and is marked unclassified with
     * join origin, so isJoinedDrive returns true for it.
     */
    public static IDriveMutable createFakeJoinedDrive(IDriveMutable drive1, IDriveMutable drive2) {
        Drive_Json d1 = (Drive_Json)drive1;
        Drive_Json d2 = (Drive_Json)drive2;
        Drive_Json d = new Drive_Json();

        d.endLocHood = d1.endLocHood;
        d.endLocName = d1.endLocName;
        d.endNamedLocationId = d1.endNamedLocationId;
        d.endedAt = d1.endedAt;
        d.endLoc = d1.endLoc;

        d.startLocHood = d2.startLocHood;
        d.startLocName = d2.startLocName;
        d.startNamedLocationId = d2.startNamedLocationId;
        d.startedAt = d2.startedAt;
        d.startLoc = d2.startLoc;

        d.googleDistance = d1.googleDistance + d2.googleDistance;
        d.parkingFees = d1.parkingFees + d2.parkingFees;
        d.tollFees = d1.tollFees + d2.tollFees;

        d.category = ApiClient.DriveCategory.MMDriveCategoryUnclassified.ordinal();
        // Category, state and origin are stored as enum ordinals, the same form isJoinedDrive
        // compares against.
        d.state = ApiClient.DriveState.MIQ_DRIVE_UNCLASSIFIED.ordinal();
        d.origin = ApiClient.DriveOrigin.MIQ_ORIGIN_JOIN.ordinal();

        // When joinVehicles yields an id, the type is looked up through the ApiClient. A missing
        // id and a lookup that returns null both fall back to automobile.
        d.vehicleId = joinVehicles(d1, d2);
        if (d.vehicleId != null && !TextUtils.isEmpty(d.vehicleId.objectId)) {
            RestApi.Vehicle vehicle = ManagerRegistry.getInstance().getApiClient().getVehicle(d.vehicleId.objectId);
            if (vehicle == null) {
                AppLogger.warn("Drive_Json.createFakeJoinedDrive : Even with a valid id " + d.vehicleId.objectId + " vehicle returned was null");
                d.vehicleType = "automobile";
            } else {
                d.vehicleType = vehicle.getType();
            }
        } else {
            d.vehicleType = "automobile";
        }

        // The time zone offset is taken from drive1 only.
        d.timeZoneDiffInHours = d1.timeZoneDiffInHours;

        // Potential values are joined only when both drives have them; otherwise they stay unset.
        d.potentialValues = (d1.potentialValues == null || d2.potentialValues == null) ? null
                : joinPotentialValues(d1.potentialValues, d2.potentialValues);

        return d;
    }

    /**
     * Picks one vehicle for a joined drive by type priority: an automobile on either drive wins
     * (drive1 checked first), then a motorcycle, then a bicycle. In the motorcycle and bicycle
     * cases the id is kept only when the other drive also has a vehicle; for example, drive1 on a
     * motorcycle and drive2 with no vehicle gives null. If no branch matches, such as when both
     * vehicles have another type, the result is null.
     */
    private static ParseObjectReference joinVehicles(Drive_Json d1, Drive_Json d2) {
        ParseObjectReference vehicleId = null;
        if (d1.vehicleId != null && d1.vehicleType.equals("automobile")) {
            vehicleId = d1.vehicleId;
        } else if (d2.vehicleId != null && d2.vehicleType.equals("automobile")) {
            vehicleId = d2.vehicleId;
        } else if (d1.vehicleId != null && d1.vehicleType.equals("motorcycle")) {
            if (d2.vehicleId == null) {
                vehicleId = null;
            } else {
                vehicleId = d1.vehicleId;
            }
        } else if (d2.vehicleId != null && d2.vehicleType.equals("motorcycle")) {
            if (d1.vehicleId == null) {
                vehicleId = null;
            } else {
                vehicleId = d2.vehicleId;
            }
        } else if (d1.vehicleId != null && d1.vehicleType.equals("bicycle")) {
            if (d2.vehicleId == null) {
                vehicleId = null;
            } else {
                vehicleId = d1.vehicleId;
            }
        } else if (d2.vehicleId != null && d2.vehicleType.equals("bicycle")) {
            if (d1.vehicleId == null) {
                vehicleId = null;
            } else {
                vehicleId = d2.vehicleId;
            }
        }
        return vehicleId;
    }

    /**
     * Returns the drive's estimated value for the given category. A vehicle map takes priority and
     * is indexed by vehicleType. Otherwise the purpose map is used, indexed by purpose, with a
     * fallback to the default entry. For example, purpose Medical with only a default entry
     * returns the default value. No potential values, no matching entry, or a null default all
     * give 0.0.
     */
    @Override
    public double potentialValue(int category, String purpose) {
        Double value = 0.0d;
        if (purpose != null) purpose = purpose.toLowerCase(Locale.getDefault());
        // The purpose is lower-cased with the device locale, so lookups match only lower-case map
        // keys.
        if (potentialValues == null) {
            return 0.0d;
        }

        // Vehicle potential value, if present, takes precedence
        if (potentialValues.isVehiclePresent()) {
            // An empty type is written back to the field as automobile, so this lookup also
            // changes vehicleType for later callers. That change is not recorded in modified.
            if (vehicleType == null || vehicleType.length() == 0) vehicleType = "automobile";
            if (potentialValues.getVehicle(category).get(vehicleType) != null)
                value = potentialValues.getVehicle(category).get(vehicleType);
        } else if (potentialValues.isPurposePresent()) {
            // A null or empty purpose looks up the default entry directly.
            if (purpose == null || purpose.length() == 0) purpose = "default";
            if (potentialValues.getPurpose(category).get(purpose) != null)
                value = potentialValues.getPurpose(category).get(purpose);
            else
                value = potentialValues.getPurpose(category).get("default");
        }

        return value != null ? value : 0.0d;
    }

    @Override
    public int getLocationService() {
        return location_service;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public int getCategory() {
        return category;
    }

    /**
     * Like the other update methods, this sets the field first and then records it in modified so
     * the next save sends it. A JSONException is only logged, and the field keeps the new value.
     */
    @Override
    public void updateCategory(int category) {
        try {
            this.category = category;
            modified.put("category", category);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    @Override
    public GeoPoint getEndLoc() {
        return endLoc;
    }

    @Override
    public String getEndLocHood() {
        return endLocHood;
    }

    @Override
    public String getEndLocName() {
        return endLocName;
    }

    /**
     * Unwraps the ParseDate; a missing date gives null.
     */
    @Override
    public Date getEndedAt() {
        return endedAt == null ? null : endedAt.iso;
    }

    @Override
    public double getTimeZoneOffset() {
        return timeZoneDiffInHours;
    }

    /**
     * The primitive fields are boxed here, so these Double getters never return null. A value
     * absent from the JSON reads as 0.0.
     */
    @Override
    public Double getGoogleDistance() {
        return googleDistance;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void updateNotes(String notes) {
        try {
            this.notes = notes;
            modified.put("notes", notes);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    @Override
    public Double getParkingFees() {
        return parkingFees;
    }

    @Override
    public void updateParkingFees(double parkingFees) {
        try {
            this.parkingFees = parkingFees;
            modified.put("parkingFees", parkingFees);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    /**
     * Uses an exact comparison: only a fee of exactly 0.0 counts as none.
     */
    @Override
    public boolean hasParkingFees() {
        return parkingFees != 0.0d;
    }

    @Override
    public boolean isUserDrive() {
        return !TextUtils.isEmpty(td);
    }

    @Override
    public boolean isJoinedDrive() { return getOrigin() == ApiClient.DriveOrigin.MIQ_ORIGIN_JOIN.ordinal(); }

    @Override
    public int getOrigin() { return origin; }

    @Override
    public void updateOldUndoneClassificationCategory(int oldUndoneCategory) {
        this.oldUndoneCategory = oldUndoneCategory;
    }

    @Override
    public void updateIsOldStateDelete(boolean isOldStateDelete) {
        this.isOldStateDelete = isOldStateDelete;
    }

    @Override
    public int getOldUndoneClassificationCategory() {
        return this.oldUndoneCategory;
    }

    @Override
    public boolean isOldStateDelete() {
        return isOldStateDelete;
    }
    @Override
    public String getPurpose() {
        return purpose;
    }

    @Override
    public void updatePurpose(String purpose) {
        try {
            this.purpose = purpose;
            modified.put("purpose", purpose);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    @Override
    public GeoPoint getStartLoc() {
        return startLoc;
    }

    @Override
    public String getStartLocHood() {
        return startLocHood;
    }

    @Override
    public String getStartLocName() {
        return startLocName;
    }

    @Override
    public Date getStartedAt() {
        return startedAt == null ? null : startedAt.iso;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void updateState(int state) {
        try {
            this.state = state;
            modified.put("state", state);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    @Override
    public Double getTollFees() {
        return tollFees;
    }

    @Override
    public boolean hasTollFees() {
        return tollFees != 0.0d;
    }

    @Override
    public void updateTollFees(double tollFees) {
        try {
            this.tollFees = tollFees;
            modified.put("tollFees", tollFees);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    /**
     * Returns null when no vehicle is assigned, for example after removeVehicle.
     */
    @Override
    public String getVehicleObjectId() {
        return vehicleId == null ? null : vehicleId.objectId;
    }

    /**
     * Rejects a vehicle without an objectId before changing anything. The pending change is a
     * Pointer object holding only __type and objectId. The local copy also keeps the vehicle's
     * type, which potentialValue uses.
     */
    @Override
    public void updateVehicle(RestApi.Vehicle vehicle) {
        if (TextUtils.isEmpty(vehicle.getObjectId())) {
            throw new IllegalArgumentException("Attempt to set unsaved vehicle");
        }

        try {
            this.vehicleType = vehicle.getType();
            this.vehicleId = new ParseObjectReference("Pointer", null, vehicle.getObjectId());

            JSONObject vehicleObject = new JSONObject();
            vehicleObject.put("__type", "Pointer");
            vehicleObject.put("objectId", vehicle.getObjectId());

            modified.put("vehicleId", vehicleObject);
        } catch (JSONException e) {
            handleError(e);
        }
    }

    /**
     * JSONObject.NULL keeps a vehicleId key with an explicit null in the payload; putting a Java
     * null would remove the key, and the removal would not be sent. The type reverts to
     * automobile, so value lookups use that entry.
     */
    @Override
    public void removeVehicle() {
        try {
            this.vehicleId = null;
            this.vehicleType = "automobile";
            modified.put("vehicleId", JSONObject.NULL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getEndNamedLocationObjectId() {
        return endNamedLocationId == null ? null : endNamedLocationId.objectId;
    }

    /**
     * The local reference and the pending change both point at the NamedLocation class.
     * updateStartNamedLocation does the same for the start.
     */
    @Override
    public void updateEndNamedLocation(RestApi.NamedLocation location){
        this.endNamedLocationId = new ParseObjectReference("Pointer", "NamedLocation", location.getObjectId());

        try {
            JSONObject endNamedLocationIdObject = ParseObjectReference.makeParseObjectReference("NamedLocation", location.getObjectId());
            modified.put("endNamedLocationId", endNamedLocationIdObject);

        }
        catch (JSONException e) {
            handleError(e);
        }
    }

    @Override
    public String getStartNamedLocationObjectId() {
        return startNamedLocationId == null ? null : startNamedLocationId.objectId;
    }

    @Override
    public void updateStartNamedLocation(RestApi.NamedLocation location){
        this.startNamedLocationId = new ParseObjectReference("Pointer", "NamedLocation", location.getObjectId());

        try {
            JSONObject startNamedLocationIdObject = ParseObjectReference.makeParseObjectReference("NamedLocation", location.getObjectId());
            modified.put("startNamedLocationId", startNamedLocationIdObject);

        }
        catch (JSONException e) {
            handleError(e);
        }
      }

    /**
     * With no recorded changes this returns an already completed task and sends nothing.
     */
    @Override
    public Task<Void> save(final Context context) {
        if (modified.length() == 0) return Task.forResult((Void) null);

        return saveDrive(context, this);
    }

    /**
     * Merges two potential-value sets. Each map kind, purpose or vehicle, is merged only when both
     * inputs have it; otherwise the result leaves that kind unset. For each category the key sets
     * are combined and the values added through getSum. For example, business {default 5} and
     * {default 3, medical 2} give {default 8, medical 2}.
     */
    private static PotentialValues joinPotentialValues(PotentialValues pv1, PotentialValues pv2) {
        PotentialValues result = new PotentialValues();
        // purpose map present
        if (pv1.isPurposePresent() && pv2.isPurposePresent()) {
            result.business = new HashMap<String, Double>();
            result.personal = new HashMap<String, Double>();
            Set<String> mergedSet = new HashSet<String>();

            // Keys come from both inputs, so a key present in only one drive still appears,
            // carrying that drive's value alone.
            mergedSet.addAll(pv1.getPurpose(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).keySet());
            mergedSet.addAll(pv2.getPurpose(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).keySet());

            for (String key : mergedSet) {
                Double v1 = pv1.getPurpose(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).get(key);
                Double v2 = pv2.getPurpose(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).get(key);
                result.getPurpose(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).put(key, getSum(v1, v2));
            }

            mergedSet = new HashSet<String>();

            mergedSet.addAll(pv1.getPurpose(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).keySet());
            mergedSet.addAll(pv2.getPurpose(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).keySet());

            for (String key : mergedSet) {
                Double v1 = pv1.getPurpose(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).get(key);
                Double v2 = pv2.getPurpose(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).get(key);
                result.getPurpose(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).put(key, getSum(v1, v2));
            }
        }

        // vehicle map second
        if (pv1.isVehiclePresent() && pv2.isVehiclePresent()) {
            // The vehicle map is keyed by business and personal, and each holds per-vehicle-type
            // values.
            result.vehicle = new HashMap<String, HashMap<String, Double>>();
            result.vehicle.put("business", new HashMap<String, Double>());
            result.vehicle.put("personal", new HashMap<String, Double>());

            Set<String> mergedSet = new HashSet<String>();

            mergedSet.addAll(pv1.getVehicle(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).keySet());
            mergedSet.addAll(pv2.getVehicle(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).keySet());

            for (String key : mergedSet) {
                Double v1 = pv1.getVehicle(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).get(key);
                Double v2 = pv2.getVehicle(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).get(key);
                result.getVehicle(ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()).put(key, getSum(v1, v2));
            }

            mergedSet = new HashSet<String>();

            mergedSet.addAll(pv1.getVehicle(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).keySet());
            mergedSet.addAll(pv2.getVehicle(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).keySet());

            for (String key : mergedSet) {
                Double v1 = pv1.getVehicle(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).get(key);
                Double v2 = pv2.getVehicle(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).get(key);
                result.getVehicle(ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()).put(key, getSum(v1, v2));
            }
        }


        return result;
    }

    /**
     * Builds an upload record from the account id, the Drive class name, the drive's objectId and
     * the modified JSON text. It then queues that record on a background thread through
     * UploadService.
     */
    private Task<Void> saveDrive(final Context context, Drive_Json drive) {
        AppLogger.warn("Drive_Json.saveDrive rest");

        final UploadDataType upload = JsonMapperProvider.createUploadData(
                ManagerRegistry.getAccount().getObjectId(),
                "Drive",
                drive.getObjectId(),
                drive.modified.toString());

        // The background call uses the application context rather than the caller's.
        final Context appContext = context.getApplicationContext();

        // Clear modified contents before the upload is queued
        drive.saveCompleted();

        // Because modified was reset before this runs, edits made while the upload is in progress
        // go into a fresh record for the next save instead of this payload.
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                UploadService.saveAndUpload(appContext, upload);
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                // A faulted upload is reported through Account.reportFailure with the upload type.
                // The continuation returns normally, so the task returned by save completes
                // without error either way.
                if (task.isFaulted()) {
                    Account.reportFailure(context,
                            "Save",
                            upload.getType(),
                            task.getError(),
                            3600L);
                }
                return null;
            }
        });
    }

    /**
     * Adds two values that may be missing. Two present values are summed, a single present value
     * is returned as it is, and two nulls give 0.0.
     */
    private static Double getSum(Double d1, Double d2) {
        Double result = 0.0;

        if (d1 != null && d2 != null) {
            result = d1 + d2;
        } else if (d1 != null) {
            result = d1;
        } else if (d2 != null) {
            result = d2;
        }

        return result;
    }

    @Override
    public int getRouteCategory() {
        return routeCategory;
    }

    /**
     * The route setters and counters change only the in-memory field and are not added to
     * modified, so save does not upload them.
     */
    @Override
    public void setRouteCategory(int category) {
        this.routeCategory = category;
    }

    @Override
    public int getRouteClassificationStreak() {
        return routeClassificationStreak;
    }

    @Override
    public void setRouteClassificationStreak(int classificationStreak) {
        this.routeClassificationStreak = classificationStreak;
    }

    @Override
    public int getRouteClassificationToPrompt() {
        return routeClassificationsToPrompt;
    }

    @Override
    public int getRouteDrivesFound() {
        return routeDrivesFound;
    }

    @Override
    public int getRouteID() {
        return routeID;
    }

    @Override
    public int getRoutePromptAttempts() {
        return routePromptAttempts;
    }

    @Override
    public String getRoutePurpose() {
        return routePurpose;
    }

    @Override
    public void setRoutePurpose(String routePurpose) {
        this.routePurpose = routePurpose;
    }

    @Override
    public boolean shouldAutoClassify() {
        return routeShouldAutoClassify;
    }

    @Override
    public int getRouteTotalDrivesClassified() {
        return routeTotalDrivesClassified;
    }

    @Override
    public int getRouteUnclassifiedDriveCount() {
        return routeUnclassifiedDriveCount;
    }

    /**
     * Becomes true one drive before shouldCommonRouteShowPrompt does. With
     * routeClassificationsToPrompt 3, a streak of 2 passes here but not there. Both checks need a
     * nonzero routeID and routePrompted still false.
     */
    @Override
    public boolean couldCommonRouteShowPrompt() {
        return  (routeID != 0 &&
                !routePrompted &&
                routeClassificationStreak >= (routeClassificationsToPrompt - 1));
    }

    @Override
    public boolean shouldCommonRouteShowPrompt() {
        return (routeID != 0 &&
                !routePrompted &&
                routeClassificationStreak >= routeClassificationsToPrompt);
    }

    @Override
    public void setRoutePrompted(boolean prompted) {
        this.routePrompted = prompted;
    }

    @Override
    public boolean getRoutePrompted() {
        return routePrompted;
    }

    @Override
    public void setRouteUnclassifiedDriveCount(int count) {
        this.routeUnclassifiedDriveCount = count;
    }

    @Override
    public void setRouteTotalDrivesClassified(int count) {
        this.routeTotalDrivesClassified = count;
    }

    @Override
    public void incrementRouteClassificationStreak() {
        routeClassificationStreak += 1;
    }

    /**
     * The decrements stop at zero, while the increments have no upper bound.
     */
    @Override
    public void decrementRouteClassificationStreak() {
        if (routeClassificationStreak > 0) {
            routeClassificationStreak -= 1;
        }
    }

    @Override
    public void incrementRouteTotalDrivesClassified() {
        routeTotalDrivesClassified += 1;
    }

    @Override
    public void decrementRouteTotalDrivesClassified() {
        if (routeTotalDrivesClassified > 0) {
            routeTotalDrivesClassified -= 1;
        }
    }

    @Override
    public void incrementRouteUnclassifiedDrivesCount() { routeUnclassifiedDriveCount += 1; }

    @Override
    public void decrementRouteUnclassifiedDrivesCount() {
        if (routeUnclassifiedDriveCount > 0) {
            routeUnclassifiedDriveCount -= 1;
        }
    }

    /**
     * Restarts the streak at 1, not 0. With routeClassificationsToPrompt 3, two more increments
     * then reach the prompt threshold.
     */
    @Override
    public void resetClassificationStreak() {
        routeClassificationStreak = 1;
    }

    /**
     * True only when the drive's category equals routeCategory and the purposes do not conflict; a
     * missing purpose on either side counts as a match. For example, the same category with
     * routePurpose Sales and an empty purpose gives true, while Sales and Medical gives false.
     */
    @Override
    public boolean isOnClassificationStreakWithPurpose(){
      if (category != routeCategory) {
          return false;
      }

      if (TextUtils.isEmpty(routePurpose)
          || TextUtils.isEmpty(purpose)
          || TextUtils.equals(routePurpose, purpose)) {
        return true;
      }

      return false;
    }

    @Override
    public int getSyleDorAsValue() {
        return syleDorValue;
    }
}
