/*
 * Carries one geofencing report as a DeviceEvent: the error code, the transition kind, an optional
 * triggering location converted to DeviceEventLocation, and a time supplied by the caller. It is
 * built from a Play services GeofencingEvent, by Gson through the no-argument constructor, or from
 * a Parcel. toString renders the transition by name through getTransitionName.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.annotations.SerializedName;
import device.EventFormatter;

import java.util.Objects;

public class DeviceEventGeofencingEvent extends DeviceEvent {

  @SerializedName("error_code")
  private int errorCode;

  @SerializedName("geofence_transition")
  private int geofenceTransition;

  @SerializedName("triggering_location")
  private DeviceEventLocation triggeringLocation;

  @SerializedName("time")
  private long time;

  public DeviceEventGeofencingEvent() {
  }

  /**
   * The time is passed in rather than read from the GeofencingEvent, and triggeringLocation stays
   * null when the event has no location.
   */
  public DeviceEventGeofencingEvent(GeofencingEvent geofencingEvent, long time) {
    this.errorCode = geofencingEvent.getErrorCode();
    this.geofenceTransition = geofencingEvent.getGeofenceTransition();
    if (geofencingEvent.getTriggeringLocation() != null) {
      this.triggeringLocation = new DeviceEventLocation(geofencingEvent.getTriggeringLocation());
    }
    this.time = time;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public int getGeofenceTransition() {
    return geofenceTransition;
  }

  public DeviceEventLocation getTriggeringLocation() {
    return triggeringLocation;
  }

  @Override
  public long getTime() {
    return time;
  }

    /**
     * Checks the DWELL, EXIT and ENTER constants in turn; any other value comes back as its
     * decimal text.
     */
    public static String getTransitionName(int transition) {
        if (transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            return "DWELL";
        }
        if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            return "EXIT";
        }
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            return "ENTER";
        }
        return String.valueOf(transition);
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append("geofence");
        output.append(" kind=");
        output.append(getTransitionName(geofenceTransition));
        output.append(" loc=");
        output.append(triggeringLocation == null ? "null" : triggeringLocation.toString());
        output.append(" time=");
        output.append(EventFormatter.formatTimestamp(time));
        // The error part is left out when errorCode is 0, so a normal event prints only kind, loc
        // and time.
        if (errorCode != 0) {
            output.append(" error=");
            output.append(String.valueOf(errorCode));
        }
        return output.toString();
    }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DeviceEventGeofencingEvent)) {
      return false;
    }
    DeviceEventGeofencingEvent that = (DeviceEventGeofencingEvent) o;

    // A null triggering location only matches a null location on the other side.
    return this.errorCode == that.errorCode && this.geofenceTransition == that.geofenceTransition &&
            this.time == that.time && Objects.equals(this.triggeringLocation, that.triggeringLocation);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares; per DeviceEventLocation.hashCode, a
    // location's hash depends only on its time.
    return Objects.hash(errorCode, geofenceTransition, triggeringLocation, time);
  }

  public static final Parcelable.Creator<DeviceEventGeofencingEvent> CREATOR = new Parcelable.Creator<DeviceEventGeofencingEvent>() {
    @Override
    public DeviceEventGeofencingEvent createFromParcel(Parcel in) {
      return new DeviceEventGeofencingEvent(in);
    }

    @Override
    public DeviceEventGeofencingEvent[] newArray(int size) {
      return new DeviceEventGeofencingEvent[size];
    }
  };

  @Override
  public int getEventType() {
    // Event code 101.
    return 101;
  }

  @Override
  public String getSubclass() {
    return "geofence";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.errorCode);
    dest.writeInt(this.geofenceTransition);
    // writeParcelable accepts a null location and readParcelable returns null for it, so the
    // optional location survives a round trip. Field order must match the Parcel constructor.
    dest.writeParcelable(this.triggeringLocation, flags);
    dest.writeLong(this.time);
  }

  protected DeviceEventGeofencingEvent(Parcel in) {
    this.errorCode = in.readInt();
    this.geofenceTransition = in.readInt();
    this.triggeringLocation = in.readParcelable(DeviceEventLocation.class.getClassLoader());
    this.time = in.readLong();
  }
}
