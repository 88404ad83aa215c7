/*
 * Parcels a Play services connection failure as an int error code plus an optional PendingIntent.
 * The two are written and read in that order, and a ConnectionResult is rebuilt from them on
 * request.
 */
package com.cyronia.mileiq.service.events;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlayServicesConnectionFailedEvent implements Parcelable {

    public int errorCode;
    PendingIntent resolution;

    /**
     * Builds a new ConnectionResult from the stored code and resolution on each call, so each
     * caller gets a fresh object.
     */
    public ConnectionResult getConnectionResult() {
      return new ConnectionResult(errorCode, resolution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        // writeParcelable accepts null, so an event without a resolution still parcels, and
        // readParcelable below gives null back for it.
        dest.writeParcelable(resolution, 0);
    }

    public static final Creator<GooglePlayServicesConnectionFailedEvent> CREATOR = new Creator<GooglePlayServicesConnectionFailedEvent>() {
        @Override
        public GooglePlayServicesConnectionFailedEvent createFromParcel(Parcel source) {
            return new GooglePlayServicesConnectionFailedEvent(source);
        }

        @Override
        public GooglePlayServicesConnectionFailedEvent[] newArray(int size) {
            return new GooglePlayServicesConnectionFailedEvent[size];
        }
    };

    private GooglePlayServicesConnectionFailedEvent(Parcel in) {
        this.errorCode = in.readInt();
        // Passes this class's loader so that readParcelable can resolve the type of the parcelled
        // object.
        this.resolution = in.readParcelable(GooglePlayServicesConnectionFailedEvent.class.getClassLoader());
    }
}
