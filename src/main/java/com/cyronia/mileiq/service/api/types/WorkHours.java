/*
 * Holds a weekly work schedule: a processRule string and a map from three-letter day keys to
 * WorkHoursDay objects, each of which holds WorkHoursHours slots. Gson fills both fields by their
 * JSON names. The three-argument constructor instead gives Monday to Friday one start-end slot
 * each and leaves Saturday and Sunday empty. Instances also travel through Android Parcels.
 * writeToParcel writes processRule and then a key and a day for each map entry. The Parcel
 * constructor reads back DAYS_IN_A_WEEK such pairs, so the map must hold seven entries when it is
 * written.
 */
package com.cyronia.mileiq.service.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class WorkHours implements Parcelable {

    private static final String MON = "mon";
    private static final String TUE = "tue";
    private static final String WED = "wed";
    private static final String THU = "thu";
    private static final String FRI = "fri";
    private static final String SAT = "sat";
    private static final String SUN = "sun";
    private static int DAYS_IN_A_WEEK = 7;

    @SerializedName("processRule")
    private String processRule;

    @SerializedName("days")
    private Map<String, WorkHoursDay> days = new HashMap<>();

    /**
     * Each weekday gets its own WorkHoursDay and WorkHoursHours, so editing one day's slot through
     * getDays does not change another day.
     */
    public WorkHours(String processRule, String start, String end) {
        this.processRule = processRule;
        days.put(MON, new WorkHoursDay(new WorkHoursHours(start, end)));
        days.put(TUE, new WorkHoursDay(new WorkHoursHours(start, end)));
        days.put(WED, new WorkHoursDay(new WorkHoursHours(start, end)));
        days.put(THU, new WorkHoursDay(new WorkHoursHours(start, end)));
        days.put(FRI, new WorkHoursDay(new WorkHoursHours(start, end)));
        days.put(SAT, new WorkHoursDay());
        days.put(SUN, new WorkHoursDay());
    }

    /**
     * Leaves days as an empty map and processRule null, the state Gson starts from before filling
     * the fields.
     */
    public WorkHours() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processRule);
        // HashMap order is unspecified, but every key is written just before its day, so the
        // reader rebuilds the right pairs whatever the order.
        for (Map.Entry<String, WorkHoursDay> entry : days.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), 0);
        }
    }

    protected WorkHours(Parcel in) {
        processRule = in.readString();
        // The field initializer has already created the map, so these puts have somewhere to go.
        // Exactly seven pairs are read, in the order they were written.
        for (int i = 0; i < DAYS_IN_A_WEEK; i++) {
            // The class loader lets the Parcel find WorkHoursDay's CREATOR when it rebuilds each
            // day.
            days.put(in.readString(), in.readParcelable(WorkHours.class.getClassLoader()));
        }
    }

    public static final Creator<WorkHours> CREATOR = new Creator<WorkHours>() {
        @Override
        public WorkHours createFromParcel(Parcel in) {
            return new WorkHours(in);
        }

        @Override
        public WorkHours[] newArray(int size) {
            return new WorkHours[size];
        }
    };

    /**
     * Returns the live map, so changes the caller makes alter this schedule and what it writes to
     * a Parcel.
     */
    public Map<String, WorkHoursDay> getDays() {
        return days;
    }

    public String getProcessRule() {
        return processRule;
    }
}
