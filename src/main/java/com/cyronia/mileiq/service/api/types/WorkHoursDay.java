/*
 * Holds one day's time slots as a list of WorkHoursHours. Gson, the constructors or addSlot fill
 * the list, and it is written to and read from a Parcel as a typed list.
 */
package com.cyronia.mileiq.service.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WorkHoursDay implements Parcelable {
    @SerializedName("hours")
    private List<WorkHoursHours> hours = new ArrayList<>();

    public WorkHoursDay() {}

    /**
     * The field initializer runs before this body, so readTypedList fills an existing empty list.
     */
    protected WorkHoursDay(Parcel in) {
        in.readTypedList(hours, WorkHoursHours.CREATOR);
    }

    public static final Creator<WorkHoursDay> CREATOR = new Creator<WorkHoursDay>() {
        @Override
        public WorkHoursDay createFromParcel(Parcel in) {
            return new WorkHoursDay(in);
        }

        @Override
        public WorkHoursDay[] newArray(int size) {
            return new WorkHoursDay[size];
        }
    };

    public void addSlot(String start, String end) {
        WorkHoursHours dayHours = new WorkHoursHours(start, end);
        // Inserting at index hours.size() appends, so slots keep the order they were added in.
        hours.add(hours.size(), dayHours);
    }

    /**
     * A null slot gives an empty list, the same state WorkHours gives to Saturday and Sunday.
     */
    public WorkHoursDay(WorkHoursHours dayHours) {
        hours = new ArrayList<>();
        if (dayHours != null) {
            hours.add(dayHours);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hours);

    }

    /**
     * Returns the live list, so callers can add or remove slots directly.
     */
    public List<WorkHoursHours> getHours() {
        return hours;
    }
}
