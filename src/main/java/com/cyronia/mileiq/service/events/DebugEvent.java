/*
 * Pairs an int code with a String message and round-trips both through a Parcel, the int first and
 * then the string.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is an internal event for debugging
 */
public class DebugEvent implements Parcelable {
    public int code;
    public String message;

    public DebugEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    public static final Creator<DebugEvent> CREATOR = new Creator<DebugEvent>() {
        @Override
        public DebugEvent createFromParcel(Parcel source) {
            return new DebugEvent(source);
        }

        @Override
        public DebugEvent[] newArray(int size) {
            return new DebugEvent[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping the two reads would
     * misread the data.
     */
    private DebugEvent(Parcel in) {
        this.code = in.readInt();
        // A null message written with writeString comes back as null, so message may be null after
        // unparcelling.
        this.message = in.readString();
    }
}
