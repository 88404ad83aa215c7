/*
 * Holds one drive record as read from JSON through Gson field names: route-classification
 * counters, calendar event lists, a vehicle pointer, and transient display and undo state kept
 * only in memory. The static factories build a single display drive from two drives or from a
 * round-trip list. They sum distance, fees and potential values, pick one vehicle pointer with
 * joinVehicles, then look up its type through the user's vehicle manager. Instance methods answer
 * whether a common-route prompt may be shown and adjust the streak and count fields. Vehicle
 * changes are also written as a JSON pointer into the inherited modified map.
 */
package com.cyronia.mileiq.service.api.types;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cyronia.iqtypes.ParsePointer;
import com.cyronia.iqtypes.PurposeMaps;
import com.cyronia.iqupdate.internal.BaseDriveImpl;

import app.calendar.CalendarEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics2.UserManager;
import app.analytics2.SettingsManager;

import app.remote.RestApi;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are filled by Gson under the key in each SerializedName annotation, while the
 * no-argument constructor leaves every field at its Java default.
 */
public class MileIQDrive extends BaseDriveImpl implements IDriveMutable {
  /**
   * Returned unchanged by getSyleDorAsValue and taken into account by both equals and hashCode.
   */
  @SerializedName("syleDor")
  private int syleDorValue;

  @SerializedName("driveId")
  private String driveId;

  @SerializedName("allDayEvents") private List<CalendarEvent> allDayCalendarEvents;

  @SerializedName("departureEvents") private List<CalendarEvent> departureCalendarEvents;

  @SerializedName("arrivalEvents") private List<CalendarEvent> arrivalCalendarEvents;

  @SerializedName("calendarEvents") private List<CalendarEvent> calendarEvents;

  /**
   * Only read here, through getRoutePromptAttempts, and compared in equals and hashCode.
   */
  @SerializedName("routePromptAttempts")
  private int routePromptAttempts;

  @SerializedName("routePurpose")
  private String routePurpose;

  /**
   * Holds the pointer whose objectId getVehicleObjectId returns; updateVehicle replaces it and
   * removeVehicle clears it to null.
   */
  @SerializedName("vehicleId") private ParsePointer vehicleId;

  /**
   * A non-empty value is the only thing that makes isUserDrive return true.
   */
  @SerializedName("td") private String td;

  @SerializedName("routeID")
  private String routeID;

  /**
   * When set and the round-trip feature is enabled, both common-route prompt checks return false.
   */
  @SerializedName("roundTripId") private String roundTripId;

  @SerializedName("routeDrivesFound")
  private int routeDrivesFound;

  /**
   * Threshold for the streak: shouldCommonRouteShowPrompt needs the streak to reach it, while
   * couldCommonRouteShowPrompt needs it to reach one less.
   */
  @SerializedName("routeClassificationsToPrompt")
  private int routeClassificationsToPrompt;

  @SerializedName("routeClassificationStreak")
  private int routeClassificationStreak;

  @SerializedName("routeCategory")
  private int routeCategory;

  @SerializedName("routeShouldAutoClassify")
  private boolean routeShouldAutoClassify;

  @SerializedName("routeTotalDrivesClassified")
  private int routeTotalDrivesClassified;

  @SerializedName("routeUnclassifiedDriveCount")
  private int routeUnclassifiedDriveCount;

  /**
   * Gson skips transient fields, so these four values exist only in memory and are set through the
   * constructor, setters or factories.
   */
  private transient boolean routePrompted;

  private transient List<IDriveMutable> roundTripDrives; // drives that make up a displayed round trip

  private transient int oldUndoneCategory = 0; // category of the drive before it was undone

  private transient boolean isOldStateDelete = false; // whether the drive was deleted before it was undone

  public MileIQDrive() {
    // default constructor
  }

  /**
   * Builds a display-only drive with the given id from two drives. It sums googleDistance,
   * parkingFees and tollFees, takes the time-zone offset from startDrive, and merges potential
   * values. Both arguments must really be MileIQDrive instances, or the casts throw
   * ClassCastException.
   */
  public static MileIQDrive createDisplayJoinedDrive(IDriveMutable startDrive, IDriveMutable endDrive, String id) {
    MileIQDrive start = (MileIQDrive) startDrive;
    MileIQDrive end = (MileIQDrive) endDrive;

    MileIQDrive joinedDrive = new MileIQDrive();
    joinedDrive.driveId = id;
    joinedDrive.endLocHood = start.endLocHood;
    joinedDrive.endLocName = start.endLocName;
    joinedDrive.endNamedLocationId = start.endNamedLocationId;
    joinedDrive.endedAt = start.endedAt;
    joinedDrive.endLoc = start.endLoc;
    joinedDrive.startLocHood = end.startLocHood;
    joinedDrive.startLocName = end.startLocName;
    joinedDrive.startNamedLocationId = end.startNamedLocationId;
    joinedDrive.startedAt = end.startedAt;
    joinedDrive.startLoc = end.startLoc;
    joinedDrive.googleDistance = start.googleDistance + end.googleDistance;
    joinedDrive.parkingFees = start.parkingFees + end.parkingFees;
    joinedDrive.tollFees = start.tollFees + end.tollFees;
    // The chained assignment sets state and category to 0 together; origin 2 is the value
    // isJoinedDrive tests for.
    joinedDrive.state = joinedDrive.category = 0;
    joinedDrive.origin = 2;
    // joinVehicles reads vehicleType on both inputs, so their types must already be filled in
    // whenever their vehicleId is non-null.
    joinedDrive.vehicleId = joinVehicles(start, end);
    // Once a pointer is chosen, its type is looked up by objectId; a null or empty pointer, or a
    // failed lookup, yields the "automobile" type.
    if (joinedDrive.vehicleId != null && !TextUtils.isEmpty(joinedDrive.vehicleId.objectId)) {
      RestApi.VehicleInfo info = UserManager.getInstance().getVehicleManager().findVehicleById(joinedDrive.vehicleId.objectId);
      if (info == null) {
        // The vehicle id is set but no matching vehicle was found: log it and fall back to automobile
        Logger2.d("Drive_Json.createDisplayRoundTripDrive : Even with a valid id " + joinedDrive.vehicleId.objectId + " vehicle returned was null");
        joinedDrive.vehicleType = "automobile";
      }
      else {
        joinedDrive.vehicleType = info.getType();
      }
    }
    else {
      // No vehicle: default to automobile
      joinedDrive.vehicleType = "automobile";
    }
    joinedDrive.timeZoneDiffInHours = start.timeZoneDiffInHours;
    // The merged PurposeMaps is always a new object, empty if either side is null.
    joinedDrive.potentialValues = joinPotentialValues(start.potentialValues, end.potentialValues);
    return joinedDrive;
  }

  /**
   * Builds one display drive from a round-trip list, returning null for a null or empty list. Id,
   * locations, notes and potential values come from the last drive; distance, fees and the vehicle
   * are accumulated over every drive in the list.
   */
  public static IDriveMutable createDisplayRoundTripDrive(List<IDriveMutable> listOfDrives) {
    if (listOfDrives == null || listOfDrives.isEmpty()) {
      Logger2.warn("Drive_Json.createDisplayRoundTripDrive: There's no drives in round trip.");
      return null;
    }
    MileIQDrive endDrive = (MileIQDrive) listOfDrives.get(listOfDrives.size() - 1);
    MileIQDrive startDrive = (MileIQDrive) listOfDrives.get(0);

    MileIQDrive roundTripDrive = new MileIQDrive();

    // The totals start at zero because the loop below adds every drive, the last one included.
    roundTripDrive.googleDistance = 0.0;
    roundTripDrive.parkingFees = 0.0;
    roundTripDrive.tollFees = 0.0;
    roundTripDrive.notes = endDrive.notes;
    roundTripDrive.category = 0;
    roundTripDrive.state = 0;
    roundTripDrive.oldUndoneCategory = endDrive.oldUndoneCategory;
    // The list is copied, so later changes to the caller's list do not alter the stored round-trip
    // drives.
    roundTripDrive.roundTripDrives = new ArrayList<>(listOfDrives);
    roundTripDrive.driveId = endDrive.getDriveId();
    // Only a list of two or more drives gets origin 3 and the last drive's objectId; a single
    // drive keeps its own origin and leaves objectId unset.
    if (listOfDrives.size() > 1) {
      // if a round-trip consists of just 1 drive, we leave the origin alone
      roundTripDrive.origin = 3;
      roundTripDrive.objectId = endDrive.objectId;
    }
    else {
      roundTripDrive.origin = endDrive.origin;
    }
    roundTripDrive.startLocHood = endDrive.startLocHood;
    roundTripDrive.startLocName = endDrive.startLocName;
    roundTripDrive.startNamedLocationId = endDrive.startNamedLocationId;
    roundTripDrive.startLoc = endDrive.startLoc;
    roundTripDrive.endLocHood = endDrive.endLocHood;
    roundTripDrive.endLocName = endDrive.endLocName;
    roundTripDrive.endNamedLocationId = endDrive.endNamedLocationId;
    roundTripDrive.endLoc = endDrive.endLoc;
    roundTripDrive.startedAt = endDrive.startedAt;
    roundTripDrive.endedAt = startDrive.endedAt;
    roundTripDrive.timeZoneDiffInHours = endDrive.timeZoneDiffInHours;
    roundTripDrive.potentialValues = endDrive.potentialValues;  // round trip shares its ID with this drive, so it starts from its potentialValues

    for (int i = 0; i < listOfDrives.size(); i++) {
      MileIQDrive drive = (MileIQDrive) listOfDrives.get(i);
      roundTripDrive.googleDistance += drive.googleDistance;
      roundTripDrive.parkingFees += drive.parkingFees;
      roundTripDrive.tollFees += drive.tollFees;
      // The running pick is passed back into joinVehicles, with its looked-up type, against each
      // drive in turn. For drives [bicycle, automobile]: at i=0 no pick exists yet and a lone
      // bicycle yields null, so the type becomes "automobile"; at i=1 the automobile is chosen.
      roundTripDrive.vehicleId = joinVehicles(roundTripDrive, drive);
      if (roundTripDrive.vehicleId != null && !TextUtils.isEmpty(roundTripDrive.vehicleId.objectId)) {
        RestApi.VehicleInfo info = UserManager.getInstance().getVehicleManager().findVehicleById(roundTripDrive.vehicleId.objectId);
        if (info == null) {
          // The vehicle id is set but no matching vehicle was found: log it and fall back to automobile
          Logger2.d("Drive_Json.createDisplayRoundTripDrive : Even with a valid id " + roundTripDrive.vehicleId.objectId + " vehicle returned was null");
          roundTripDrive.vehicleType = "automobile";
        }
        else {
          roundTripDrive.vehicleType = info.getType();
        }
      }
      else {
        // No vehicle: default to automobile
        roundTripDrive.vehicleType = "automobile";
      }
      // The last drive is skipped because potentialValues already started from it. For three
      // drives: start with drive 3, merge drive 1, then merge drive 2, so each drive is counted
      // exactly once.
      if (i != listOfDrives.size() - 1) {
        roundTripDrive.potentialValues = joinPotentialValues(roundTripDrive.potentialValues, drive.potentialValues);
      }
    }

    return roundTripDrive;
  }

  /**
   * Checks the branches in order, and only the first one that matches decides. Example: running
   * pick motorcycle and drive bicycle gives the motorcycle. A motorcycle on one side with no
   * vehicle on the other gives null. Two drives without a vehicleId also give null.
   */
  private static ParsePointer joinVehicles(MileIQDrive roundTripDrive, MileIQDrive drive) {
    // Prefers an automobile; a motorcycle or bicycle is only chosen when both drives have a vehicle
    ParsePointer vehicleId = null;

    if (roundTripDrive.vehicleId != null && roundTripDrive.vehicleType.equals("automobile")) {
      vehicleId = roundTripDrive.vehicleId;
    }
    else if (drive.vehicleId != null && drive.vehicleType.equals("automobile")) {
      vehicleId = drive.vehicleId;
    }
    else if (roundTripDrive.vehicleId != null && roundTripDrive.vehicleType.equals("motorcycle")) {
      if (drive.vehicleId != null) {
        vehicleId = roundTripDrive.vehicleId;
      }
    }
    else if (drive.vehicleId != null && drive.vehicleType.equals("motorcycle")) {
      if (roundTripDrive.vehicleId != null) {
        vehicleId = drive.vehicleId;
      }
    }
    else if (roundTripDrive.vehicleId != null && roundTripDrive.vehicleType.equals("bicycle")) {
      if (drive.vehicleId != null) {
        vehicleId = roundTripDrive.vehicleId;
      }
    }
    else if (drive.vehicleId != null && drive.vehicleType.equals("bicycle")) {
      if (roundTripDrive.vehicleId != null) {
        vehicleId = drive.vehicleId;
      }
    }
    return vehicleId;
  }

  /**
   * Merges two PurposeMaps by summing values per key over the union of both key sets. Category 2
   * and category 1 maps are handled separately, and the result never shares a map with its inputs.
   * A null input returns an empty PurposeMaps.
   */
  private static PurposeMaps joinPotentialValues(PurposeMaps potentialValues, PurposeMaps potentialValues1) {
    PurposeMaps newPotentialValues = new PurposeMaps();
    if (potentialValues == null || potentialValues1 == null) {
      return newPotentialValues;
    }
    // The purpose maps are merged only when both inputs have them; otherwise the result's business
    // and personal purpose maps stay unset.
    if (potentialValues.isPurposePresent() && potentialValues1.isPurposePresent()) {
      newPotentialValues.business = new HashMap<>();
      newPotentialValues.personal = new HashMap<>();
      // sum business purpose potential values
      Set<String> businessKeys = new HashSet<>();
      businessKeys.addAll(potentialValues.getPurpose(2).keySet());
      businessKeys.addAll(potentialValues1.getPurpose(2).keySet());
      for (String businessKey : businessKeys) {
        Double current = potentialValues.getPurpose(2).get(businessKey);
        Double previous = potentialValues1.getPurpose(2).get(businessKey);
        newPotentialValues.getPurpose(2).put(businessKey, getSum(current, previous));
      }
      // sum personal purpose potential values
      Set<String> personalKeys = new HashSet<>();
      personalKeys.addAll(potentialValues.getPurpose(1).keySet());
      personalKeys.addAll(potentialValues1.getPurpose(1).keySet());
      for (String personalKey : personalKeys) {
        Double current = potentialValues.getPurpose(1).get(personalKey);
        Double previous = potentialValues1.getPurpose(1).get(personalKey);
        newPotentialValues.getPurpose(1).put(personalKey, getSum(current, previous));
      }
    }
    // The vehicle section is built the same way, and likewise only when both inputs report a
    // vehicle present.
    if (potentialValues.isVehiclePresent() && potentialValues1.isVehiclePresent()) {
      newPotentialValues.vehicle = new HashMap<>();
      newPotentialValues.vehicle.put("business", new HashMap<String, Double>());
      newPotentialValues.vehicle.put("personal", new HashMap<String, Double>());
      // sum business vehicle potential values
      Set<String> businessKeys = new HashSet<>();
      businessKeys.addAll(potentialValues.getVehicle(2).keySet());
      businessKeys.addAll(potentialValues1.getVehicle(2).keySet());
      for (String businessKey : businessKeys) {
        Double first = potentialValues.getVehicle(2).get(businessKey);
        Double second = potentialValues1.getVehicle(2).get(businessKey);
        newPotentialValues.getVehicle(2).put(businessKey, getSum(first, second));
      }
      // sum personal vehicle potential values
      Set<String> personalKeys = new HashSet<>();
      personalKeys.addAll(potentialValues.getVehicle(1).keySet());
      personalKeys.addAll(potentialValues1.getVehicle(1).keySet());
      for (String personalKey : personalKeys) {
        Double current = potentialValues.getVehicle(1).get(personalKey);
        Double previous = potentialValues1.getVehicle(1).get(personalKey);
        newPotentialValues.getVehicle(1).put(personalKey, getSum(current, previous));
      }
    }
    return newPotentialValues;
  }

  /**
   * A missing value counts as absent rather than failing. For example, 1.5 and null gives 1.5, 1.5
   * and 2.0 gives 3.5, and two nulls give 0.0.
   */
  private static Double getSum(Double current, Double previous) {
    Double sum = 0.0;
    if (current != null && previous != null) {
      sum = current + previous;
    }
    else if (current != null) {
      sum = current;
    }
    else if (previous != null) {
      sum = previous;
    }
    return sum;
  }

  /**
   * Sets only the route counters and the prompted flag; the streak, category, purpose and
   * auto-classify fields keep their defaults of 0, null and false.
   */
  public MileIQDrive(String routeID, int routeDrivesFound, int routeClassificationsToPrompt, int totalDrivesClassified, int unclassifiedDriveCount, boolean isPrompted) {
    this.routeID = routeID;
    this.routeDrivesFound = routeDrivesFound;
    this.routeClassificationsToPrompt = routeClassificationsToPrompt;
    this.routeTotalDrivesClassified = totalDrivesClassified;
    this.routeUnclassifiedDriveCount = unclassifiedDriveCount;
    this.routePrompted = isPrompted;
  }

  /**
   * Logs the exception and does not rethrow, so the caller carries on with whatever state it had
   * reached.
   */
  private void handleError(JSONException e) {
    Logger2.i(e, "Drive_Json: error");
  }

  /**
   * Uses a threshold one lower than shouldCommonRouteShowPrompt. With routeClassificationsToPrompt
   * = 3 and a streak of 2, this returns true while the other returns false. No route id, or a
   * round trip with the feature on, returns false.
   */
  @Override
  public boolean couldCommonRouteShowPrompt(Context context) {
    if (routeID == null) {
      return false;
    }

    if (roundTripId != null && SettingsManager.getInstance().shouldShowRoundTripFeature(context)) {
      return false;
    }

    return !routePrompted && routeClassificationStreak >= routeClassificationsToPrompt - 1;
  }

  @Override
  public boolean shouldCommonRouteShowPrompt(Context context) {
    if (routeID == null) {
      return false;
    }

    if (roundTripId != null && SettingsManager.getInstance().shouldShowRoundTripFeature(context)) {
      // this means we have a round trip, and we should not ask for a route
      return false;
    }

    // Example: a threshold of 3 needs a streak of at least 3; once routePrompted is set, this
    // returns false whatever the streak.
    return !routePrompted && routeClassificationStreak >= routeClassificationsToPrompt;
  }

  @Override
  public List<CalendarEvent> getAllDayCalendarEvents() {
    return allDayCalendarEvents;
  }

  @Override
  public List<CalendarEvent> getArrivalCalendarEvents() {
    return arrivalCalendarEvents;
  }

  @Override
  public int getSyleDorAsValue() {
    return syleDorValue;
  }

  @Override
  public List<CalendarEvent> getDepartureCalendarEvents() {
    return departureCalendarEvents;
  }

  @Override
  public String getDriveId() {
    return driveId;
  }

  @Override
  public List<IDriveMutable> getListOfRoundTripDrives() {
    return roundTripDrives;
  }

  @Override
  public int getOldUndoneClassificationCategory() {
    return oldUndoneCategory;
  }

  @Override
  public String getRoundTripId() {
    return roundTripId;
  }

  @Override
  public int getRouteCategory() {
    return routeCategory;
  }

  @Override
  public int getRouteClassificationStreak() {
    return routeClassificationStreak;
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
  public String getRouteID() {
    return routeID;
  }

  @Override
  public int getRoutePromptAttempts() {
    return routePromptAttempts;
  }

  @Override
  public boolean getRoutePrompted() {
    return routePrompted;
  }

  @Override
  public String getRoutePurpose() {
    return routePurpose;
  }

  @Override
  public int getRouteTotalDrivesClassified() {
    return routeTotalDrivesClassified;
  }

  @Override
  public int getRouteUnclassifiedDriveCount() {
    return routeUnclassifiedDriveCount;
  }

  @Override
  public String getVehicleObjectId() {
    // Null-safe: a drive without a vehicle pointer returns null instead of throwing.
    if (vehicleId == null) {
      return null;
    }

    return vehicleId.objectId;
  }

  @Override
  public void incrementRouteClassificationStreak() {
    this.routeClassificationStreak++;
  }

  @Override
  public void incrementRouteTotalDrivesClassified() {
    this.routeTotalDrivesClassified++;
  }

  @Override
  public void incrementRouteUnclassifiedDrivesCount() {
    this.routeUnclassifiedDriveCount++;
  }

  @Override
  public boolean isJoinedDrive() {
    // The null check comes before the comparison, because an Integer compared with an int is
    // unboxed, which would throw on null.
    return getOrigin() != null && getOrigin() == 2;
  }

  @Override
  public boolean isOldStateDelete() {
    return isOldStateDelete;
  }

  public boolean isReported() {
    // True only for the two state values 2 and 10.
    return state == 2 || state == 10;
  }

  @Override
  public boolean isUserDrive() {
    return !TextUtils.isEmpty(td);
  }

  /**
   * Clears the pointer, resets the type to "automobile", and stores a pointer with an empty
   * objectId under "vehicleId" in the inherited modified map. A JSONException is only printed,
   * after vehicleId and vehicleType have already changed.
   */
  @Override
  public void removeVehicle() {
    try {
      this.vehicleId = null;
      JSONObject newDataBlob = new JSONObject();
      newDataBlob.put("__type", "Pointer");
      newDataBlob.put("objectId", "");
      vehicleType = "automobile";
      modified.put("vehicleId", newDataBlob);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void resetClassificationStreak() {
    // The reset value is 1, not 0.
    this.routeClassificationStreak = 1;
  }

  public void setAllDayCalendarEvents(List<CalendarEvent> allDayCalendarEvents) {
    this.allDayCalendarEvents = allDayCalendarEvents;
  }

  public void setArrivalCalendarEvents(List<CalendarEvent> arrivalCalendarEvents) {
    this.arrivalCalendarEvents = arrivalCalendarEvents;
  }

  public void setDepartureCalendarEvents(List<CalendarEvent> departureCalendarEvents) {
    this.departureCalendarEvents = departureCalendarEvents;
  }

  public void setEndLocationName(String endLocationName) {
    this.endLocName = endLocationName;
  }

  @Override
  public void setRoundTripId(String roundTripId) {
    this.roundTripId = roundTripId;
  }

  @Override
  public void setRouteCategory(int routeCategory) {
    this.routeCategory = routeCategory;
  }

  @Override
  public void setRouteClassificationStreak(int routeClassificationStreak) {
    this.routeClassificationStreak = routeClassificationStreak;
  }

  @Override
  public void setRoutePrompted(boolean isPrompted) {
    this.routePrompted = isPrompted;
  }

  @Override
  public void setRoutePurpose(String routePurpose) {
    this.routePurpose = routePurpose;
  }

  @Override
  public void setRouteTotalDrivesClassified(int totalDrivesClassified) {
    this.routeTotalDrivesClassified = totalDrivesClassified;
  }

  @Override
  public void setRouteUnclassifiedDriveCount(int unclassifiedDriveCount) {
    this.routeUnclassifiedDriveCount = unclassifiedDriveCount;
  }

  public void setStartLocationName(String startLocationName) {
    this.startLocName = startLocationName;
  }

  @Override
  public boolean shouldAutoClassify() {
    // depends on routeShouldAutoClassify
    return routeShouldAutoClassify;
  }

  @Override
  public void decrementRouteClassificationStreak() {
    // Each of the three decrement methods stops at zero, so a count never goes negative.
    if (this.routeClassificationStreak > 0) {
      this.routeClassificationStreak--;
    }
  }

  @Override
  public void decrementRouteTotalDrivesClassified() {
    if (this.routeTotalDrivesClassified > 0) {
      this.routeTotalDrivesClassified--;
    }
  }

  @Override
  public void decrementRouteUnclassifiedDrivesCount() {
    if (this.routeUnclassifiedDriveCount > 0) {
      this.routeUnclassifiedDriveCount--;
    }
  }

  @Override
  public void updateIsOldStateDelete(boolean status) {
    this.isOldStateDelete = status;
  }

  @Override
  public void updateOldUndoneClassificationCategory(int category) {
    this.oldUndoneCategory = category;
  }

  @Override
  public void updateVehicle(RestApi.VehicleInfo vehicle) {
    // The objectId check runs before any field changes, so a rejected vehicle leaves this drive
    // untouched; a null vehicle throws NullPointerException here.
    if (TextUtils.isEmpty(vehicle.getObjectId())) {
      throw new IllegalArgumentException("Attempt to set unsaved vehicle");
    }

    try {
      // The type and pointer are set before the JSON is built. If a put fails, the fields have
      // changed but modified has not, and handleError only logs the failure.
      this.vehicleType = vehicle.getType();
      this.vehicleId = new ParsePointer("Pointer", null, vehicle.getObjectId());
      JSONObject vehicleObject = new JSONObject();
      vehicleObject.put("__type", "Pointer");
      vehicleObject.put("objectId", vehicle.getObjectId());
      modified.put("vehicleId", vehicleObject);
    } catch (JSONException e) {
      handleError(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Needs the exact same runtime class and equal base-class state, then compares the route
    // counters, flags, vehicle pointer, td, route id, purpose and all four event lists. driveId,
    // roundTripId and roundTripDrives are not compared, so two drives differing only in those are
    // equal.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    MileIQDrive drive = (MileIQDrive) o;

    if (routeCategory != drive.routeCategory) return false;
    if (routeClassificationStreak != drive.routeClassificationStreak) return false;
    if (routeClassificationsToPrompt != drive.routeClassificationsToPrompt) return false;
    if (routeDrivesFound != drive.routeDrivesFound) return false;
    if (routePromptAttempts != drive.routePromptAttempts) return false;
    if (routeShouldAutoClassify != drive.routeShouldAutoClassify) return false;
    if (routeTotalDrivesClassified != drive.routeTotalDrivesClassified) return false;
    if (routeUnclassifiedDriveCount != drive.routeUnclassifiedDriveCount) return false;
    if (syleDorValue != drive.syleDorValue) return false;
    if (routePrompted != drive.routePrompted) return false;
    if (oldUndoneCategory != drive.oldUndoneCategory) return false;
    if (isOldStateDelete != drive.isOldStateDelete) return false;
    if (vehicleId != null ? !vehicleId.equals(drive.vehicleId) : drive.vehicleId != null)
      return false;
    if (td != null ? !td.equals(drive.td) : drive.td != null) return false;
    if (routeID != null ? !routeID.equals(drive.routeID) : drive.routeID != null) return false;
    if (routePurpose != null ? !routePurpose.equals(drive.routePurpose) : drive.routePurpose != null)
      return false;
    if (allDayCalendarEvents != null ? !allDayCalendarEvents.equals(drive.allDayCalendarEvents) : drive.allDayCalendarEvents != null)
      return false;
    if (departureCalendarEvents != null ? !departureCalendarEvents.equals(drive.departureCalendarEvents) : drive.departureCalendarEvents != null)
      return false;
    if (arrivalCalendarEvents != null ? !arrivalCalendarEvents.equals(drive.arrivalCalendarEvents) : drive.arrivalCalendarEvents != null)
      return false;
    return calendarEvents != null ? calendarEvents.equals(drive.calendarEvents) : drive.calendarEvents == null;

  }

  @Override
  public boolean hasAnyCalendarEvents() {
    // Returns true as soon as the all-day, arrival or departure list has an element; a null list
    // counts as empty.
    if (this.allDayCalendarEvents != null && !this.allDayCalendarEvents.isEmpty()) {
      return true;
    }
    if (this.arrivalCalendarEvents != null && !this.arrivalCalendarEvents.isEmpty()) {
      return true;
    }
    return this.departureCalendarEvents != null && !this.departureCalendarEvents.isEmpty();
  }

  @Override
  public int hashCode() {
    // Combines the same fields equals compares, multiplying by 31 at each step and treating a null
    // as 0. A field added to one method must be added to the other, or equal drives could hash
    // differently.
    return ((((((((((((((((((((super.hashCode() * 31) +
        (vehicleId != null ? vehicleId.hashCode() : 0)) * 31 +
        (td != null ? td.hashCode() : 0)) * 31 +
        routeCategory) * 31 +
        routeClassificationStreak) * 31 +
        routeClassificationsToPrompt) * 31 +
        routeDrivesFound) * 31 +
        (routeID != null ? routeID.hashCode() : 0)) * 31 +
        routePromptAttempts) * 31 +
        (routePurpose != null ? routePurpose.hashCode() : 0)) * 31 +
        (routeShouldAutoClassify ? 1 : 0)) * 31 +
        routeTotalDrivesClassified) * 31 +
        routeUnclassifiedDriveCount) * 31 +
        syleDorValue) * 31 +
        (allDayCalendarEvents != null ? allDayCalendarEvents.hashCode() : 0)) * 31 +
        (departureCalendarEvents != null ? departureCalendarEvents.hashCode() : 0)) * 31 +
        (arrivalCalendarEvents != null ? arrivalCalendarEvents.hashCode() : 0)) * 31 +
        (calendarEvents != null ? calendarEvents.hashCode() : 0)) * 31 +
        (routePrompted ? 1 : 0)) * 31 +
        oldUndoneCategory) * 31 +
        (isOldStateDelete ? 1 : 0);
  }

  @Override
  public boolean isOnClassificationStreakWithPurpose() {
    // A category that differs from routeCategory ends the streak. When the categories match, an
    // empty purpose on either side counts as matching. For example, routePurpose "Client" with an
    // empty drive purpose is true, while "Client" against "Office" is false.
    if (getCategory() != routeCategory) {
      return false;
    }
    return TextUtils.isEmpty(routePurpose) || TextUtils.isEmpty(getPurpose()) || TextUtils.equals(routePurpose, getPurpose());
  }
}
