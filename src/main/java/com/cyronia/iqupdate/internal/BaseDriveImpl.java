/*
 * Holds one drive record as Gson-mapped fields and tracks edits so they can be sent to a remote
 * store. The plain setters change only the fields. The update methods also record each value in
 * the inherited modified set, using the same key the field is serialized under, and updateModified
 * re-records the tracked fields all at once. save sends that set through RemoteUpdater as a
 * "Drive" change and clears it only once the submit succeeds; it returns at once when nothing is
 * recorded. applyChanged merges one drive's pending values into another, and potentialValue looks
 * up a per-year value by vehicle type or purpose.
 */
package com.cyronia.iqupdate.internal;

import android.content.Context;

import com.fullstory.FS;
import com.google.gson.annotations.SerializedName;
import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.iqtypes.ParseDate;
import com.cyronia.iqtypes.ParsePointer;
import com.cyronia.iqtypes.PurposeMaps;
import com.cyronia.iqupdate.EndableItem;
import com.cyronia.iqupdate.ModifiableItem;
import com.cyronia.iqupdate.RemoteUpdater;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * The modified set and resetModified come from ModifiableItem. Every key written into modified
 * here is one of the DRIVE_FIELD constants, so submitted change names match the serialized names
 * of the fields.
 */
public class BaseDriveImpl extends ModifiableItem<EndableItem> implements EndableItem {
	/**
	 * Each key names a field both in serialized data and in the modified set. Changing one changes
	 * the name used for both reading and submitting.
	 */
	private static final String DRIVE_FIELD_CATEGORY = "category";
	private static final String DRIVE_FIELD_STATE = "state";
	private static final String DRIVE_FIELD_OBJECT_ID = "objectId";
	private static final String DRIVE_FIELD_NOTES = "notes";
	private static final String DRIVE_FIELD_PARKING_FEES = "parkingFees";
	private static final String DRIVE_FIELD_TOLL_FEES = "tollFees";
	private static final String DRIVE_FIELD_PURPOSE = "purpose";
	private static final String DRIVE_FIELD_LOCATION_SERVICE = "location_service";
	private static final String DRIVE_FIELD_START_LOC = "startLoc";
	private static final String DRIVE_FIELD_END_LOC = "endLoc";
	private static final String DRIVE_FIELD_ENDED_AT = "endedAt";
	private static final String DRIVE_FIELD_START_LOC_HOOD = "startLocHood";
	private static final String DRIVE_FIELD_END_LOC_HOOD = "endLocHood";
	private static final String DRIVE_FIELD_STARTED_AT = "startedAt";
	private static final String DRIVE_FIELD_START_LOC_NAME = "startLocName";
	private static final String DRIVE_FIELD_END_LOC_NAME = "endLocName";
	private static final String DRIVE_FIELD_GOOGLE_DISTANCE = "googleDistance";
	private static final String DRIVE_FIELD_TIME_ZONE_DIFF = "timeZoneDiffInHours";
	private static final String DRIVE_FIELD_POTENTIAL_VALUES = "potentialValues";
	private static final String DRIVE_FIELD_ORIGIN = "origin";
	private static final String DRIVE_FIELD_VEHICLE_TYPE = "vehicle_type";
	private static final String DRIVE_FIELD_START_NAMED_LOCATION_ID = "startNamedLocationId";
	private static final String DRIVE_FIELD_END_NAMED_LOCATION_ID = "endNamedLocationId";


	/**
	 * Used as the key into the vehicle table by potentialValue when vehicleType is null or empty.
	 */
	private static final String DEFAULT_VEHICLE = "automobile";
	/**
	 * Purpose key used when the caller gives no purpose, or when the given purpose has no entry
	 * for the year.
	 */
	private static final String DEFAULT = "default";

	/**
	 * Builds a drive with only its id set and every other field null. applyChanged treats a null
	 * field as having nothing to merge.
	 */
	public static EndableItem create(String objectId) {
		BaseDriveImpl ret = new BaseDriveImpl();
		ret.objectId = objectId;
		return ret;
	}

	/**
	 * Failures to write into the modified set are logged here and swallowed, so the update methods
	 * never throw.
	 */
	private static void handleError(Exception e) {
		FS.log_e("IQ", "IQBaseDriveImpl",e);
	}

	/**
	 * The modified set is captured as a string and sent. saveCompleted resets it only once the
	 * server has taken the changes, so a failed submit leaves them to be sent with the next save.
	 */
	private static void saveDrive(Context context, BaseDriveImpl drive, RemoteUpdater updater, final com.cyronia.iqupdate.Callback2<Void> callback) {
		FS.log_d("IQ", "IQBaseDriveImpl.saveDrive rest");
		final String sToken = updater.getSessionToken(context);
		final String id = drive.getObjectId();
		// The change set is captured as a string before the call, so edits recorded while the
		// request is in flight are not part of this submit.
		final String mod = drive.modified.toString();
		// The changes go out under the "Drive" class, keyed by objectId. On success, saveCompleted
		// runs before the caller's callback; on failure the modified set is left as it was.
		updater.submitChanges(context, id, "Drive", mod, new com.cyronia.iqupdate.Callback2<Void>() {
			@Override
			public void onSuccess(Void result) {
				drive.saveCompleted();
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(Exception e) {
				callback.onFailure(e);
			}
		});
	}

	/**
	 * Assigns every data field to a new instance, so the copy compares equal to this drive under
	 * equals. The two drives refer to the same GeoPoint, ParseDate, PurposeMaps and ParsePointer
	 * objects rather than separate copies.
	 */
	@Override
	public EndableItem shallowCopy()
	{
		BaseDriveImpl ret = new BaseDriveImpl();
		ret.startLoc = this.startLoc;
		ret.endLoc = this.endLoc;
		ret.category = this.category;
		ret.endLocHood = this.endLocHood;
		ret.endLocName = this.endLocName;
		ret.endedAt = this.endedAt;
		ret.googleDistance = this.googleDistance;
		ret.notes = this.notes;
		ret.parkingFees = this.parkingFees;
		ret.purpose = this.purpose;
		ret.startLocHood = this.startLocHood;
		ret.startLocName = this.startLocName;
		ret.startedAt = this.startedAt;
		ret.state = this.state;
		ret.tollFees = this.tollFees;
		ret.objectId = this.objectId;
		ret.location_service = this.location_service;
		ret.timeZoneDiffInHours = this.timeZoneDiffInHours;
		ret.potentialValues = this.potentialValues;
		ret.origin = this.origin;
		ret.vehicleType = this.vehicleType;
		ret.startNamedLocationId = this.startNamedLocationId;
		ret.endNamedLocationId = this.endNamedLocationId;
		return ret;
	}


	/**
	 * Gson fills these fields from serialized data through the names given. All are boxed types,
	 * so null stands for a value that is absent.
	 */
	@SerializedName(DRIVE_FIELD_CATEGORY)
	protected Integer category;

	@SerializedName(DRIVE_FIELD_STATE)
	protected Integer state;

	@SerializedName(DRIVE_FIELD_OBJECT_ID)
	protected String objectId = null;

	@SerializedName(DRIVE_FIELD_NOTES)
	protected String notes;

	@SerializedName(DRIVE_FIELD_PARKING_FEES)
	protected Double parkingFees;

	@SerializedName(DRIVE_FIELD_TOLL_FEES)
	protected Double tollFees;

	@SerializedName(DRIVE_FIELD_PURPOSE)
	protected String purpose;

	@SerializedName(DRIVE_FIELD_LOCATION_SERVICE)
	protected Integer location_service;

	/**
	 * Start and end coordinates. Neither is touched by the update methods or merged by
	 * applyChanged.
	 */
	@SerializedName(DRIVE_FIELD_START_LOC)
	protected GeoPoint startLoc;
	@SerializedName(DRIVE_FIELD_END_LOC)
	protected GeoPoint endLoc;

	/**
	 * Timestamps are wrapped in ParseDate. The getters unwrap them to the iso Date, or return
	 * null.
	 */
	@SerializedName(DRIVE_FIELD_ENDED_AT)
	protected ParseDate endedAt;

	@SerializedName(DRIVE_FIELD_START_LOC_HOOD)
	protected String startLocHood;
	@SerializedName(DRIVE_FIELD_END_LOC_HOOD)
	protected String endLocHood;
	@SerializedName(DRIVE_FIELD_STARTED_AT)
	protected ParseDate startedAt;

	@SerializedName(DRIVE_FIELD_START_LOC_NAME)
	protected String startLocName;

	@SerializedName(DRIVE_FIELD_END_LOC_NAME)
	protected String endLocName;

	@SerializedName(DRIVE_FIELD_GOOGLE_DISTANCE)
	protected Double googleDistance;

	@SerializedName(DRIVE_FIELD_TIME_ZONE_DIFF)
	protected Double timeZoneDiffInHours;

	/**
	 * Per-year value tables read by potentialValue.
	 */
	@SerializedName(DRIVE_FIELD_POTENTIAL_VALUES)
	protected PurposeMaps potentialValues;

	@SerializedName(DRIVE_FIELD_ORIGIN)
	protected Integer origin;

	/**
	 * Besides setVehicleType, potentialValue also writes this field: it sets it to DEFAULT_VEHICLE
	 * when a vehicle table is present and the field is empty.
	 */
	@SerializedName(DRIVE_FIELD_VEHICLE_TYPE)
	protected String vehicleType;

	/**
	 * Stored as pointers to the NamedLocation class. The getters and updateModified use only the
	 * objectId inside each pointer.
	 */
	@SerializedName(DRIVE_FIELD_START_NAMED_LOCATION_ID)
	protected ParsePointer startNamedLocationId;
	@SerializedName(DRIVE_FIELD_END_NAMED_LOCATION_ID)
	protected ParsePointer endNamedLocationId;

	/**
	 * Returns googleDistance as stored, with no unit conversion.
	 */
	@Override
	public Double getDistanceMiles()
	{
		return googleDistance;
	}

	@Override
	public GeoPoint getEndLoc()
	{
		return endLoc;
	}

	@Override
	public String getEndLocHood()
	{
		return endLocHood;
	}

	@Override
	public String getEndLocName()
	{
		return endLocName;
	}

	/**
	 * Unwraps the pointer. A pointer built from a null id also yields null here.
	 */
	@Override
	public String getEndNamedLocationId()
	{
		return endNamedLocationId == null ? null : endNamedLocationId.objectId;
	}

	/**
	 * Unwraps the ParseDate, returning null when no end time is set.
	 */
	@Override
	public Date getEndedAt()
	{
		return endedAt == null ? null : endedAt.iso;
	}

	/**
	 * Casts other to BaseDriveImpl, so any other ModifiableItem subtype throws ClassCastException.
	 * This drive is the left side, whose values are merged into other.
	 */
	@Override
	public int applyChanged(ModifiableItem<EndableItem> other)
	{
		return applyChangedDrive(this,(BaseDriveImpl)other);
	}

	/**
	 * Keeps only the objectId, giving a blank drive against which changes can be collected.
	 */
	@Override
	public EndableItem createEmptyCopy()
	{
		return create(getObjectId());
	}

	@Override
	public Integer getCategory()
	{
		return category;
	}

	/**
	 * Unboxes location_service, so a drive whose data has no location_service throws
	 * NullPointerException here.
	 */
	@Override
	public int getLocationService()
	{
		return location_service;
	}

	@Override
	public String getNotes()
	{
		return notes;
	}

	@Override
	public String getObjectId()
	{
		return objectId;
	}

	@Override
	public Integer getOrigin()
	{
		return origin;
	}

	@Override
	public Double getParkingFees()
	{
		return parkingFees;
	}

	@Override
	public String getPurpose()
	{
		return purpose;
	}

	@Override
	public GeoPoint getStartLoc()
	{
		return startLoc;
	}

	@Override
	public String getStartLocHood()
	{
		return startLocHood;
	}

	@Override
	public String getStartLocName()
	{
		return startLocName;
	}

	@Override
	public String getStartNamedLocationId()
	{
		return startNamedLocationId == null ? null : startNamedLocationId.objectId;
	}

	@Override
	public Date getStartedAt()
	{
		return startedAt == null ? null : startedAt.iso;
	}

	@Override
	public Integer getState()
	{
		return state;
	}

	/**
	 * Returns timeZoneDiffInHours unchanged, a value in hours.
	 */
	@Override
	public Double getTimeZoneOffset()
	{
		return timeZoneDiffInHours;
	}

	@Override
	public Double getTollFees()
	{
		return tollFees;
	}

	@Override
	public String getVehicleType()
	{
		return vehicleType;
	}

	/**
	 * Both null and exactly 0.0 count as having no fees; a fee of 0.01 returns true.
	 */
	@Override
	public boolean hasParkingFees()
	{
		return parkingFees != null && parkingFees != 0.0;
	}

	@Override
	public boolean hasTollFees()
	{
		return tollFees != null && tollFees != 0.0;
	}

	/**
	 * Compares all data fields null-safely, including objectId. The modified set is not compared,
	 * so two drives with the same values but different pending edits are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BaseDriveImpl drive = (BaseDriveImpl) o;

		if (startLoc != null ? !startLoc.equals(drive.startLoc) : drive.startLoc != null) return false;
		if (endLoc != null ? !endLoc.equals(drive.endLoc) : drive.endLoc != null) return false;
		if (category != null ? !category.equals(drive.category) : drive.category != null) return false;
		if (endLocHood != null ? !endLocHood.equals(drive.endLocHood) : drive.endLocHood != null)
			return false;
		if (endLocName != null ? !endLocName.equals(drive.endLocName) : drive.endLocName != null)
			return false;
		if (endedAt != null ? !endedAt.equals(drive.endedAt) : drive.endedAt != null) return false;
		if (googleDistance != null ? !googleDistance.equals(drive.googleDistance) : drive.googleDistance != null)
			return false;
		if (notes != null ? !notes.equals(drive.notes) : drive.notes != null) return false;
		if (parkingFees != null ? !parkingFees.equals(drive.parkingFees) : drive.parkingFees != null)
			return false;
		if (purpose != null ? !purpose.equals(drive.purpose) : drive.purpose != null)
			return false;
		if (startLocHood != null ? !startLocHood.equals(drive.startLocHood) : drive.startLocHood != null)
			return false;
		if (startLocName != null ? !startLocName.equals(drive.startLocName) : drive.startLocName != null)
			return false;
		if (startedAt != null ? !startedAt.equals(drive.startedAt) : drive.startedAt != null)
			return false;
		if (state != null ? !state.equals(drive.state) : drive.state != null) return false;
		if (tollFees != null ? !tollFees.equals(drive.tollFees) : drive.tollFees != null)
			return false;
		if (objectId != null ? !objectId.equals(drive.objectId) : drive.objectId != null)
			return false;
		if (location_service != null ? !location_service.equals(drive.location_service) : drive.location_service != null)
			return false;
		if (timeZoneDiffInHours != null ? !timeZoneDiffInHours.equals(drive.timeZoneDiffInHours) : drive.timeZoneDiffInHours != null)
			return false;
		if (potentialValues != null ? !potentialValues.equals(drive.potentialValues) : drive.potentialValues != null)
			return false;
		if (origin != null ? !origin.equals(drive.origin) : drive.origin != null)
			return false;
		if (vehicleType != null ? !vehicleType.equals(drive.vehicleType) : drive.vehicleType != null)
			return false;
		if (startNamedLocationId != null ? !startNamedLocationId.equals(drive.startNamedLocationId) : drive.startNamedLocationId != null)
			return false;
		return !(endNamedLocationId != null ? !endNamedLocationId.equals(drive.endNamedLocationId) : drive.endNamedLocationId != null);

	}

	/**
	 * Combines the same fields as equals using the multiply-by-31 scheme, so equal drives hash
	 * equally. A null field contributes 0.
	 */
	@Override
	public int hashCode()
	{
		int result = startLoc != null ? startLoc.hashCode() : 0;
		result = 31 * result + (endLoc != null ? endLoc.hashCode() : 0);
		result = 31 * result + (category != null ? category.hashCode() : 0);
		result = 31 * result + (endLocHood != null ? endLocHood.hashCode() : 0);
		result = 31 * result + (endLocName != null ? endLocName.hashCode() : 0);
		result = 31 * result + (endedAt != null ? endedAt.hashCode() : 0);
		result = 31 * result + (googleDistance != null ? googleDistance.hashCode() : 0);
		result = 31 * result + (notes != null ? notes.hashCode() : 0);
		result = 31 * result + (parkingFees != null ? parkingFees.hashCode() : 0);
		result = 31 * result + (purpose != null ? purpose.hashCode() : 0);
		result = 31 * result + (startLocHood != null ? startLocHood.hashCode() : 0);
		result = 31 * result + (startLocName != null ? startLocName.hashCode() : 0);
		result = 31 * result + (startedAt != null ? startedAt.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		result = 31 * result + (tollFees != null ? tollFees.hashCode() : 0);
		result = 31 * result + (objectId != null ? objectId.hashCode() : 0);
		result = 31 * result + (location_service != null ? location_service.hashCode() : 0);
		result = 31 * result + (timeZoneDiffInHours != null ? timeZoneDiffInHours.hashCode() : 0);
		result = 31 * result + (potentialValues != null ? potentialValues.hashCode() : 0);
		result = 31 * result + (origin != null ? origin.hashCode() : 0);
		result = 31 * result + (vehicleType != null ? vehicleType.hashCode() : 0);
		result = 31 * result + (startNamedLocationId != null ? startNamedLocationId.hashCode() : 0);
		result = 31 * result + (endNamedLocationId != null ? endNamedLocationId.hashCode() : 0);
		return result;
	}

	/**
	 * Reads a per-year value from potentialValues. The vehicle table wins whenever it is present;
	 * the purpose table is consulted only when there is no vehicle table. Returns 0 when there are
	 * no tables, when neither kind is present, or when the looked-up entry is missing.
	 */
	@Override
	public double potentialValue(int nYear, String purp)
	{
		double potentialValue = 0;
		Double potentialValues = 0.0;

		// Purpose keys are matched in lower case using the default locale. vehicleType is matched
		// exactly as stored.
		purp = purp != null ? purp.toLowerCase(Locale.getDefault()) : purp;

		if ( this.potentialValues == null ) {
			return 0;
		} else {
			if ( this.potentialValues.isVehiclePresent() ) {
				// This writes the field itself, so after the call getVehicleType returns
				// "automobile" for a drive that had no vehicle type.
				if ( vehicleType == null || vehicleType.length() == 0 ) {
					vehicleType = DEFAULT_VEHICLE;
				}
				// A missing vehicle entry leaves the initial 0.0 in place, so the result is 0.
				if ( this.potentialValues.getVehicle(nYear).get(vehicleType) != null ) {
					potentialValues = this.potentialValues.getVehicle(nYear).get(vehicleType);
				}
			} else if ( this.potentialValues.isPurposePresent() ) {
				// Example: purp "Business" becomes "business". If the year's purpose map has no
				// "business" key, the "default" entry is used; if that is also absent, the lookup
				// gives null and the result is 0.
				if ( purp == null || purp.length() == 0 ) {
					purp = DEFAULT;
				}
				if ( this.potentialValues.getPurpose(nYear).get(purp) != null ) {
					potentialValues = this.potentialValues.getPurpose(nYear).get(purp);
				} else {
					potentialValues = this.potentialValues.getPurpose(nYear).get(DEFAULT);
				}
			}
		}

		// Guards the fallback purpose lookup, which can return null.
		if ( potentialValues != null ) {
			potentialValue = potentialValues.doubleValue();
		}
		return potentialValue;
	}

	/**
	 * When nothing is recorded, skips the network and reports success with a null result.
	 * Otherwise hands off to saveDrive.
	 */
	@Override
	public void save(Context context, RemoteUpdater updater, final com.cyronia.iqupdate.Callback2<Void> callback)
	{
		if ( modified.length() == 0 ) {
			FS.log_d("IQ", "IQBaseDriveImpl.save: not modified");
			callback.onSuccess(null);
			return;
		}

		saveDrive(context, this, updater, callback);
	}

	/**
	 * Called from saveDrive's success path, so the recorded changes are cleared only after the
	 * server accepted them.
	 */
	private void saveCompleted() {
		this.resetModified();
	}

	/**
	 * The set methods change only the field and leave modified untouched. Their values are not
	 * submitted until updateModified or the matching update method records them.
	 */
	@Override
	public void setCategory(Integer category)
	{
		this.category = category;
	}

	@Override
	public void setEndLocName(String name)
	{
		this.endLocName = name;
	}

	@Override
	public void setEndNamedLocationId(String endNamedLocationId)
	{
		// Wraps even a null id in a pointer, so the field becomes non-null while
		// getEndNamedLocationId still returns null.
		this.endNamedLocationId = new ParsePointer("Pointer", "NamedLocation", endNamedLocationId);
	}

	@Override
	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	@Override
	public void setParkingFees(Double parkingFees)
	{
		this.parkingFees = parkingFees;
	}

	@Override
	public void setPurpose(String purpose)
	{
		this.purpose = purpose;
	}

	@Override
	public void setStartLocName(String startLocName)
	{
		this.startLocName = startLocName;
	}

	@Override
	public void setStartNamedLocationId(String startNamedLocationId)
	{
		this.startNamedLocationId = new ParsePointer("Pointer", "NamedLocation", startNamedLocationId);
	}

	@Override
	public void setState(Integer state)
	{
		this.state = state;
	}

	@Override
	public void setTollFees(Double tollFees)
	{
		this.tollFees = tollFees;
	}

	@Override
	public void setVehicleType(String vehicleType)
	{
		this.vehicleType = vehicleType;
	}

	/**
	 * Each change helper makes one field's modified entry match its value. A null value drops the
	 * key, so nothing is sent for that field; any other value goes through the matching update
	 * method, which records it again.
	 */
	private void changeCategory(Integer val) {
		if ( val == null ){
			category = null;
			modified.remove(DRIVE_FIELD_CATEGORY);
		} else {
			this.updateCategory(val);
		}
	}

	private void changeState(Integer val) {
		if ( val == null ){
			state = null;
			modified.remove(DRIVE_FIELD_STATE);
		} else {
			this.updateState(val);
		}
	}

	private void changeNotes(String val) {
		if ( val == null ){
			notes = null;
			modified.remove(DRIVE_FIELD_NOTES);
		} else {
			this.updateNotes(val);
		}
	}

	private void changeParkingFees(Double val) {
		if ( val == null ){
			parkingFees = null;
			modified.remove(DRIVE_FIELD_PARKING_FEES);
		} else {
			this.updateParkingFees(val);
		}
	}

	private void changePurpose(String val) {
		if ( val == null ){
			purpose = null;
			modified.remove(DRIVE_FIELD_PURPOSE);
		} else {
			this.updatePurpose(val);
		}
	}

	private void changeTollFees(Double val) {
		if ( val == null ){
			tollFees = null;
			modified.remove(DRIVE_FIELD_TOLL_FEES);
		} else {
			this.updateTollFees(val);
		}
	}

	private void changeStartLocName(String val) {
		if ( val == null ){
			startLocName = null;
			modified.remove(DRIVE_FIELD_START_LOC_NAME);
		} else {
			this.updateStartLocName(val);
		}
	}

	private void changeEndLocName(String val) {
		if ( val == null ){
			endLocName = null;
			modified.remove(DRIVE_FIELD_END_LOC_NAME);
		} else {
			this.updateEndLocName(val);
		}
	}

	private void changeStartNamedLocationId(String val) {
		if ( val == null ){
			startNamedLocationId = null;
			modified.remove(DRIVE_FIELD_START_NAMED_LOCATION_ID);
		} else {
			this.updateStartNamedLocationId(val);
		}
	}

	private void changeEndNamedLocationId(String val) {
		if ( val == null ){
			endNamedLocationId = null;
			modified.remove(DRIVE_FIELD_END_NAMED_LOCATION_ID);
		} else {
			this.updateEndNamedLocationId(val);
		}
	}

	/**
	 * Re-records the current value of each tracked field, so values given through the plain
	 * setters become pending for the next save. vehicleType, the coordinates, the times and the
	 * distance are not handled here.
	 */
	@Override
	public void updateModified()
	{
		changeCategory(category);
		changeState(state);
		changeNotes(notes);
		changeParkingFees(parkingFees);
		changePurpose(purpose);
		changeTollFees(tollFees);
		changeStartLocName(startLocName);
		changeEndLocName(endLocName);
		// Pointers are reduced to their objectId. A pointer holding a null id is handled like a
		// null pointer, so its key is removed.
		if (startNamedLocationId == null){
			changeStartNamedLocationId(null);
		} else {
			changeStartNamedLocationId(startNamedLocationId.objectId);
		}
		if (endNamedLocationId == null){
			changeEndNamedLocationId(null);
		} else {
			changeEndNamedLocationId(endNamedLocationId.objectId);
		}
	}

	/**
	 * Each update method sets the field before writing to modified. If the write throws
	 * JSONException, the new value stays in place but goes unrecorded.
	 */
	@Override
	public void updateCategory(Integer category)
	{
		try {
			this.category = category;
			modified.put(DRIVE_FIELD_CATEGORY, category);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateState(Integer state)
	{
		try {
			this.state = state;
			modified.put(DRIVE_FIELD_STATE, state);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateNotes(String notes)
	{
		try {
			this.notes = notes;
			modified.put(DRIVE_FIELD_NOTES, notes);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateParkingFees(Double parkingFees)
	{
		try {
			this.parkingFees = parkingFees;
			modified.put(DRIVE_FIELD_PARKING_FEES, parkingFees);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updatePurpose(String purpose)
	{
		try {
			this.purpose = purpose;
			modified.put(DRIVE_FIELD_PURPOSE, purpose);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateTollFees(Double tollFees)
	{
		try {
			this.tollFees = tollFees;
			modified.put(DRIVE_FIELD_TOLL_FEES, tollFees);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateStartLocName(String startLocName)
	{
		try {
			this.startLocName = startLocName;
			modified.put(DRIVE_FIELD_START_LOC_NAME, startLocName);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateEndLocName(String endLocName)
	{
		try {
			this.endLocName = endLocName;
			modified.put(DRIVE_FIELD_END_LOC_NAME, endLocName);
		} catch (JSONException e) {
			handleError(e);
		}
	}

	/**
	 * The field stores a ParsePointer, while modified receives the reference built by
	 * makeParseObjectReference for the NamedLocation class.
	 */
	@Override
	public void updateStartNamedLocationId(String startNamedLocationId)
	{
		this.startNamedLocationId = new ParsePointer("Pointer", "NamedLocation", startNamedLocationId);
		try {
			modified.put(DRIVE_FIELD_START_NAMED_LOCATION_ID, ParsePointer.makeParseObjectReference("NamedLocation", startNamedLocationId));
		} catch (JSONException e) {
			handleError(e);
		}
	}

	@Override
	public void updateEndNamedLocationId(String endNamedLocationId)
	{
		this.endNamedLocationId = new ParsePointer("Pointer", "NamedLocation", endNamedLocationId);
		try {
			modified.put(DRIVE_FIELD_END_NAMED_LOCATION_ID, ParsePointer.makeParseObjectReference("NamedLocation", endNamedLocationId));
		} catch (JSONException e) {
			handleError(e);
		}
	}

	/**
	 * Merges left (the drive applyChanged was called on) into right, one field at a time, for
	 * eleven fields: category, state, notes, both fees, purpose, both named location ids, both
	 * location names and vehicleType. When both hold equal values, left's value is cleared and bit
	 * 1 is set. When left has a value and right has none or a different one, right takes left's
	 * value and bit 2 is set. A null in left leaves both drives unchanged for that field.
	 */
	private static int applyChangedDrive(BaseDriveImpl left, BaseDriveImpl right) {
		int mod = 0;

		// Example: left.category 3 and right.category 3 clears left.category and sets bit 1. Then
		// left.state 2 with right.state null copies 2 into right and sets bit 2, so the result so
		// far is 3.
		if ( left.category != null && right.category != null && right.category.equals(left.category) ) {
			left.category = null;
			mod |= 1;
		} else if ( left.category != null ) {
			right.category = left.category;
			mod |= 2;
		}

		if ( left.state != null && right.state != null && right.state.equals(left.state) ) {
			left.state = null;
			mod |= 1;
		} else if ( left.state != null ){
			right.state = left.state;
			mod |= 2;
		}

		if ( left.notes != null && right.notes != null && right.notes.equals(left.notes) ) {
			left.notes = null;
			mod |= 1;
		} else if ( left.notes != null ) {
			right.notes = left.notes;
			mod |= 2;
		}

		if ( left.parkingFees != null && right.parkingFees != null && right.parkingFees.equals(left.parkingFees) ) {
			left.parkingFees = null;
			mod |= 1;
		} else if ( left.parkingFees != null ) {
			right.parkingFees = left.parkingFees;
			mod |= 2;
		}

		if ( left.purpose != null && right.purpose != null && right.purpose.equals(left.purpose) ) {
			left.purpose = null;
			mod |= 1;
		} else if ( left.purpose != null ) {
			right.purpose = left.purpose;
			mod |= 2;
		}

		if ( left.tollFees != null && right.tollFees != null && right.tollFees.equals(left.tollFees) ) {
			left.tollFees = null;
			mod |= 1;
		} else if ( left.tollFees != null ) {
			right.tollFees = left.tollFees;
			mod |= 2;
		}

		// Pointers are compared with ParsePointer.equals, so the outcome depends on how that class
		// defines equality.
		if ( left.startNamedLocationId != null && right.startNamedLocationId != null && right.startNamedLocationId.equals(left.startNamedLocationId) ) {
			left.startNamedLocationId = null;
			mod |= 1;
		} else if ( left.startNamedLocationId != null ) {
			right.startNamedLocationId = left.startNamedLocationId;
			mod |= 2;
		}

		if ( left.endNamedLocationId != null && right.endNamedLocationId != null && right.endNamedLocationId.equals(left.endNamedLocationId) ) {
			left.endNamedLocationId = null;
			mod |= 1;
		} else if ( left.endNamedLocationId != null ) {
			right.endNamedLocationId = left.endNamedLocationId;
			mod |= 2;
		}

		if ( left.startLocName != null && right.startLocName != null && right.startLocName.equals(left.startLocName) ) {
			left.startLocName = null;
			mod |= 1;
		} else if ( left.startLocName != null ) {
			right.startLocName = left.startLocName;
			mod |= 2;
		}

		if ( left.endLocName != null && right.endLocName != null && right.endLocName.equals(left.endLocName) ) {
			left.endLocName = null;
			mod |= 1;
		} else if ( left.endLocName != null ) {
			right.endLocName = left.endLocName;
			mod |= 2;
		}

		if ( left.vehicleType != null && right.vehicleType != null && right.vehicleType.equals(left.vehicleType) ) {
			left.vehicleType = null;
			mod |= 1;
		} else if ( left.vehicleType != null ) {
			right.vehicleType = left.vehicleType;
			mod |= 2;
		}

		// Bits only accumulate, so the result is 0 when nothing happened, 1 or 2 when only one
		// kind of step happened, and 3 when at least one field was cleared and another was copied.
		return mod;
	}
}
