/*
 * Holds a work-hours setting as a rule string, defaulting to "personal", plus a list of [start,
 * end] integer pairs, and copies both through an Android Parcel in the order they are written. The
 * default slot values count seconds from the start of the week.
 */
package com.cyronia.mileiq.service.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkHoursMultiSlot implements Parcelable {
  @SerializedName("processRule") private String processRule;
  @SerializedName("shifts") private List<List<Integer>> shifts;

  private static final int MON_START_DEFAULT = 32400; //9 AM
  private static final int MON_END_DEFAULT = 64800; //6 PM
  /**
   * Each weekday adds 86400 seconds to the day before, so Tuesday start is 86400 + 32400 = 118800
   * and Friday end is 4 × 86400 + 64800 = 410400.
   */
  private static final int TUE_START_DEFAULT = 118800;
  private static final int TUE_END_DEFAULT = 151200;
  private static final int WED_START_DEFAULT = 205200;
  private static final int WED_END_DEFAULT = 237600;
  private static final int THU_START_DEFAULT = 291600;
  private static final int THU_END_DEFAULT = 324000;
  private static final int FRI_START_DEFAULT = 378000;
  private static final int FRI_END_DEFAULT = 410400;

  /**
   * Appends the five Monday-to-Friday pairs without clearing, so calling it twice, or on a list
   * already holding slots, leaves extra entries; each pair from Arrays.asList is fixed-size.
   */
  void setDefaultTimings() {
    if (shifts == null) {
      shifts = new ArrayList<>();
    }
    getShifts().add(Arrays.asList(MON_START_DEFAULT, MON_END_DEFAULT));
    getShifts().add(Arrays.asList(TUE_START_DEFAULT, TUE_END_DEFAULT));
    getShifts().add(Arrays.asList(WED_START_DEFAULT, WED_END_DEFAULT));
    getShifts().add(Arrays.asList(THU_START_DEFAULT, THU_END_DEFAULT));
    getShifts().add(Arrays.asList(FRI_START_DEFAULT, FRI_END_DEFAULT));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(processRule);
    dest.writeList(shifts);
  }

  private WorkHoursMultiSlot(Parcel in) {
    processRule = in.readString();
    shifts = new ArrayList<>();
    in.readList(shifts, ArrayList.class.getClassLoader());
  }

  WorkHoursMultiSlot() {
    this.processRule = "personal";
  }

  /**
   * Keeps the caller's list itself, so later changes to that list show in shifts.
   */
  WorkHoursMultiSlot(List<List<Integer>> outOfHours) {
    this();
    this.shifts = outOfHours;
  }

  public static final Creator<WorkHoursMultiSlot> CREATOR = new Creator<WorkHoursMultiSlot>() {
    @Override
    public WorkHoursMultiSlot createFromParcel(Parcel in) {
      return new WorkHoursMultiSlot(in);
    }

    @Override
    public WorkHoursMultiSlot[] newArray(int size) {
      return new WorkHoursMultiSlot[size];
    }
  };

  public String getProcessRule() {
    return processRule;
  }

  public List<List<Integer>> getShifts() {
    return shifts;
  }

  public void setShifts(List<List<Integer>> shifts) {
    this.shifts = shifts;
  }
}
