/*
 * Keeps one day's work-hour slots as an ordered list that starts empty. Slots are added at an
 * index or at the end, and read by position or as the internal list itself.
 */
package com.cyronia.mileiq.workhours;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple Shifts of the day
 */
public class DayShifts {

    private List<WorkHourSlot> slots;

    public DayShifts() {
        slots = new ArrayList<>();
    }

    void insertSlot(int index, WorkHourSlot slot) {
        slots.add(index, slot);
    }

    void appendSlot(WorkHourSlot slot) {
        slots.add(slot);
    }

    public List<WorkHourSlot> getSlots() {
        return slots;
    }

    public WorkHourSlot getSlot(int position) {
        return slots.get(position);
    }

    int getSlotCount() {
        return slots.size();
    }

    boolean isEmpty() {
        return slots.isEmpty();
    }
}
