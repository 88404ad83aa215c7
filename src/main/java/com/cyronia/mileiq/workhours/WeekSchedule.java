package com.cyronia.mileiq.workhours;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One week schedule which can have multiple shifts in each day
 */
public class WeekSchedule {

    /**
     * Keyed by the names in WorkHoursModel.DAY_NAMES. Any other key returns null, and the helpers
     * below then throw NullPointerException.
     */
    private Map<String, DayShifts> days;

    WeekSchedule() {
        days = new HashMap<>();

        // All seven days are created up front with empty shifts, so a lookup by a valid day name
        // never returns null.
        for (int index = 0; index < 7; index++) {
            days.put(WorkHoursModel.DAY_NAMES[index], new DayShifts());
        }
    }

    /**
     * @return count of number of shifts in this day
     */
    private int countSlots(String day) {
        return getDayShifts(day).getSlotCount();
    }

    /**
     * Adds slot to a particular day in the schedule
     */
    void addSlot(String day, WorkHourSlot slot) {
        getDayShifts(day).appendSlot(slot);
    }

    /**
     * Inserts a new slot after the existing slots of the day.
     */
    void addTimeSlot(String day, String startTime, String endTime, boolean isOvernight) {
        WorkHourSlot workHourSlot = new WorkHourSlot(startTime, endTime, isOvernight);
        int index = countSlots(day);
        // Inserting at the current count has the same effect as appending.
        getDayShifts(day).insertSlot(index, workHourSlot);
    }

    /**
     * Day shifts for a particular day
     */
    DayShifts getDayShifts(String day) {
        return days.get(day);
    }

    /**
     * @return No of days in a week
     */
    int getDayCount() {
        return days.size();
    }

    /**
     * @return List of work hour slots
     */
    List<WorkHourSlot> getDaySlots(String day) {
        return getDayShifts(day).getSlots();
    }

    boolean hasDays() {
        // Always true for an instance built by this constructor, because days is assigned there.
        return days != null;
    }
}
