/*
 * Parcels a location update as a presence flag followed by a DeviceEventLocation, written and read
 * in that order.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyronia.mileiq.service.deviceevent.DeviceEventLocation;

public class LocationChangedEvent implements Parcelable {

    public boolean hasLocation;
    /**
     * Nothing in this class ties hasLocation to whether this field is null; each of the two is
     * parcelled separately.
     */
    public DeviceEventLocation location;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasLocation ? 1 : 0);
        // Written even when it is null, since writeParcelable records a null marker that
        // readParcelable turns back into null.
        dest.writeParcelable(location, 0);
    }

    public static final Parcelable.Creator<LocationChangedEvent> CREATOR = new Parcelable.Creator<LocationChangedEvent>() {
        @Override
        public LocationChangedEvent createFromParcel(Parcel source) {
            return new LocationChangedEvent(source);
        }

        @Override
        public LocationChangedEvent[] newArray(int size) {
            return new LocationChangedEvent[size];
        }
    };

    private LocationChangedEvent(Parcel in) {
        this.hasLocation = in.readInt() > 0 ? true : false;
        // Uses DeviceEventLocation's class loader so that its creator can be found during
        // unparcelling.
        this.location = in.readParcelable(DeviceEventLocation.class.getClassLoader());
    }
}
