/*
 * Wraps a single WorkHoursMultiSlot that Gson fills from the work_hours key and that Android's
 * Parcel mechanism writes and reads as a nested Parcelable. Copies are made by writing this object
 * to a Parcel and reading it back through CREATOR.
 */
package com.cyronia.mileiq.service.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultipleWorkHours implements Parcelable {

    @SerializedName("work_hours")
    private WorkHoursMultiSlot workHoursMultiSlot;

    protected MultipleWorkHours(Parcel in) {
        workHoursMultiSlot = in.readParcelable(WorkHoursMultiSlot.class.getClassLoader());
    }

    /**
     * The position must be rewound to 0 after writing, or createFromParcel would start reading at
     * the end of the written data.
     */
    public MultipleWorkHours cloneMultipleWorkHours() {
        Parcel p = Parcel.obtain();
        writeToParcel(p, 0);
        p.setDataPosition(0);
        return CREATOR.createFromParcel(p);
    }

    public static final Creator<MultipleWorkHours> CREATOR = new Creator<MultipleWorkHours>() {
        @Override
        public MultipleWorkHours createFromParcel(Parcel in) {
            return new MultipleWorkHours(in);
        }

        @Override
        public MultipleWorkHours[] newArray(int size) {
            return new MultipleWorkHours[size];
        }
    };

    /**
     * Starts with an empty shift list, so appendWorkHoursSlot can add to it right away.
     */
    public MultipleWorkHours() {
        workHoursMultiSlot = new WorkHoursMultiSlot(new ArrayList());
    }

    /**
     * Each call adds one slot list to the wrapped object's shifts.
     */
    public void appendWorkHoursSlot(List<Integer> slotList) {
        getWorkHoursMultiSlot().getShifts().add(slotList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WorkHoursMultiSlot getWorkHoursMultiSlot() {
        return workHoursMultiSlot;
    }

    public void setDefaultWorkHours() {
        workHoursMultiSlot.setDefaultTimings();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads back exactly this one
        // parcelable.
        dest.writeParcelable(workHoursMultiSlot, flags);
    }
}
