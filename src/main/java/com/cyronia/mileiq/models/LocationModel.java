/*
 * A fixed latitude/longitude pair that passes through a Parcel as two doubles, latitude first.
 */
package com.cyronia.mileiq.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude/longitude pair of a named location or an address suggestion.
 */
public class LocationModel implements Parcelable {
    private final double latitude;
    private final double longitude;

    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order matters, because createFromParcel reads latitude before longitude.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first double read becomes the
            // latitude, matching writeToParcel.
            return new LocationModel(in.readDouble(), in.readDouble());
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };
}
