/*
 * One time slot held as public start and end strings that Gson maps by name. It is written to a
 * Parcel as start then end and read back in that same order.
 */
package com.cyronia.mileiq.service.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WorkHoursHours implements Parcelable {

    @SerializedName("start")
    public String start;

    @SerializedName("end")
    public String end;

    /**
     * Leaves start and end null.
     */
    public WorkHoursHours() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(end);
    }

    public WorkHoursHours(String start, String end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Reads must follow writeToParcel's order, start then end; swapping either side would swap the
     * two times.
     */
    protected WorkHoursHours(Parcel in) {
        start = in.readString();
        end = in.readString();

    }

    /**
     * WorkHoursDay's readTypedList and writeTypedList use this CREATOR to rebuild each slot.
     */
    public static final Creator<WorkHoursHours> CREATOR = new Creator<WorkHoursHours>() {
        @Override
        public WorkHoursHours createFromParcel(Parcel in) {
            return new WorkHoursHours(in);
        }

        @Override
        public WorkHoursHours[] newArray(int size) {
            return new WorkHoursHours[size];
        }
    };

}
