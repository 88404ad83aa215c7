package com.cyronia.mileiq.workhours;

import androidx.annotation.NonNull;

import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

import logging.Logger2;
import app.util.Utilities2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Presenter for one list row's day: validates and edits the slots of a shared WorkHoursModel and
 * reports each outcome to the view callback. It holds the model by reference, so edits here change
 * the whole schedule.
 */
class WorkHoursSlotPresenter {
    private final WorkHoursCallback view;
    private WorkHoursModel workHours;

    WorkHoursSlotPresenter(@NonNull WorkHoursCallback view, @NonNull WorkHoursModel workHours) {
        this.view = view;
        this.workHours = workHours;
    }

    /**
     * Returns true if adding a new work hour slot does not cause conflict into calendar
     */
    private boolean isNextDefaultSlotAvailable(Date start, Date end, List<WorkHourSlot> slotList, int position) {
        // Stays true when the slot straight after the last one fits; it only becomes false once
        // that try conflicts, and a gap found later returns true directly.
        boolean slotAvailable = true;
        // Precondition: slotList is not empty, or get(size - 1) throws. The last entry counts as
        // the latest slot only if the list is sorted.
        WorkHourSlot lastSlot = slotList.get(slotList.size() - 1);
        DateFormat df = WorkHoursUtils.createTimeFormat();
        try {
            // start and end are out-parameters: they are mutated in place so the caller gets the
            // chosen times. Example: a last slot ending at "17:00" gives 17:00 to 18:00.
            start.setTime(Utilities2.addHours(df.parse(lastSlot.getEnd()), 0).getTime());
            end.setTime(Utilities2.addHours(df.parse(lastSlot.getEnd()), 1).getTime());
            /* Check if new slot intersect with existing slots */
            WorkHourSlot slot = new WorkHourSlot(start, end, isOvernight(start, end, position));
            // Index -1 excludes no existing slot, so the candidate is checked against every slot
            // of the day.
            if (hasConflict(slot, -1, position, false)) {
                slotAvailable = false;
                /* Look for a gap of at least 1 hour between two consecutive slots */
                for (int i = 0; i < slotList.size() - 1; i++) {
                    String currentEnd = slotList.get(i).getEnd();
                    String nextStart = slotList.get(i + 1).getStart();
                    // A gap of exactly one hour counts, so 12:00 to 13:00 between slots ending at
                    // 12:00 and starting at 13:00 is accepted.
                    if (Utilities2.getHoursBetween(df.parse(currentEnd), df.parse(nextStart)) >= 1) {
                        start.setTime(Utilities2.addHours(df.parse(currentEnd), 0).getTime());
                        end.setTime(Utilities2.addHours(df.parse(currentEnd), 1).getTime());
                        return true;
                    }
                }
            }
        } catch (ParseException e) {
            // On a parse failure the result is whatever slotAvailable held at that point, and
            // start and end may be only partly updated.
            Logger2.warn(e, "WorkHoursItemViewHolder.isNextDefaultSlotAvailable");
        }

        return slotAvailable;
    }

    /**
     * Never returns null: a missing day or a missing slot list gives an immutable empty list, so
     * callers must not add to or sort it.
     */
    List<WorkHourSlot> getSlots(int position) {
        if (workHours.getDayShifts(position) == null ||
                workHours.getDaySlots(position) == null) {
            return Collections.emptyList();
        }
        return workHours.getDaySlots(position);
    }

    /**
     * Returns null when the day, its slot list or the slot at index is missing, so callers have to
     * null-check the result.
     */
    WorkHourSlot getSlot(int dayOfWeek, int index) {
        if (workHours.getDayShifts(dayOfWeek) == null ||
                workHours.getDaySlots(dayOfWeek) == null ||
                workHours.getSlot(dayOfWeek, index) == null) {
            return null;
        }
        return workHours.getSlot(dayOfWeek, index);
    }

    /**
     * index is the slot to leave out of the comparison (-1 leaves none out), so a slot being
     * edited is not counted as clashing with itself. isNewSlot is passed on to the overnight
     * split.
     */
    boolean hasConflict(WorkHourSlot newSlot, int index, int dayOfWeek, boolean isNewSlot) {
        WeekSchedule hours = WorkHoursModel.splitOvernightShifts(workHours.getSchedule(), isNewSlot);
        MultipleWorkHours workHoursWithoutSlot = WorkHoursModel.buildWorkHoursExcluding(hours, dayOfWeek, index);

        /* Check if new slot overlaps with any existing slots */
        for (int i = 0; i < workHoursWithoutSlot.getWorkHoursMultiSlot().getShifts().size(); i++) {
            List<Integer> sourceSlot = workHoursWithoutSlot.getWorkHoursMultiSlot().getShifts().get(i);
            // Each stored shift is a pair of [start, end] in seconds, on the same week-based scale
            // that toSeconds produces.
            int sourceStartTime = sourceSlot.get(0);
            int sourceEndTime = sourceSlot.get(1);

            /* converting new slot start and end time to seconds,
             * for slots that span two days, convert time in hours and minutes on a single day */
            String newStartActual = newSlot.getStart();
            String newEndActual = newSlot.getEnd();
            int newSlotStartSecs = WorkHoursModel.toSeconds(newStartActual, dayOfWeek);
            int newSlotEndSecs;
            /* an overnight slot on the last day (6) ends on the first day (0) */
            if (dayOfWeek == 6 && newSlot.isOvernight()) {
                newSlotEndSecs = WorkHoursModel.toSeconds(newEndActual, 0);
            } else {
                newSlotEndSecs = WorkHoursModel.toSeconds(newEndActual, dayOfWeek);
                if (newSlot.isOvernight()) {
                    // An overnight end is moved into the next day so the end stays after the
                    // start. Example: 22:00 to 02:00 adds 86400 s to the 02:00 value.
                    newSlotEndSecs += 24 * 60 * 60;
                }
            }

            if (WorkHoursUtils.isOverlapping(sourceStartTime, sourceEndTime, newSlotStartSecs, newSlotEndSecs)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a default slot (9am - 6pm).
     */
    void addDefaultSlot(int dayOfWeek) {
        // Times are "HH:mm" strings, and the default slot is never overnight.
        WorkHourSlot slot = new WorkHourSlot("09:00", "18:00", false);
        // Assumes the day exists; getDayShifts returning null here would throw.
        workHours.getDayShifts(dayOfWeek).appendSlot(slot);
        // The view is told about the new slot through this callback, which fills row 0 with the
        // slot at index 0.
        view.onSlotDeleteRequested(getSlot(dayOfWeek, 0));
    }

    /**
     * Despite its name, sets the picked time as the slot's end time and notifies view.
     */
    void updateStartTime(String start, int index, int dayOfWeek, SlotViewHolder holder, boolean newSlot) {
        WorkHourSlot slot = getSlot(dayOfWeek, index);
        if (slot != null) {
            String originalStart = slot.getStart();
            Date startDate = WorkHoursUtils.parseTime(originalStart);
            Date endDate = WorkHoursUtils.parseTime(start);

            // The picked time is taken as the end and the stored start as the start. An end
            // earlier than the start marks the slot as overnight.
            boolean overnight = endDate.before(startDate);
            WorkHourSlot slotTemp = new WorkHourSlot(startDate, endDate, overnight);
            // Equal times would make a zero-length slot, so the slot is left unchanged and the
            // view is told instead.
            if (endDate.equals(startDate)) {
                view.onSlotChanged(slotTemp, holder, holder.endTimeText.getId(), index, newSlot);
            } else if (hasConflict(slotTemp, index, dayOfWeek, true)) {
                view.onTimePicked(holder, holder.endTimeText.getId(), index, newSlot);
            } else {
                slot.setEnd(start);
                slot.setOvernight(overnight);

                // Sorting works on the model's list in place, so slot indices may change after an
                // edit.
                List<WorkHourSlot> slots = getSlots(dayOfWeek);
                WorkHoursUtils.sortSlots(slots);
                view.onStartTimeRequested(slot, holder);
            }
        }
    }

    /**
     * Despite its name, sets the picked time as the slot's start time and notifies view.
     */
    void updateEndTime(String end, int index, int dayOfWeek, SlotViewHolder holder, boolean newSlot) {
        WorkHourSlot slot = getSlot(dayOfWeek, index);
        if (slot != null) {
            // Mirror of updateStartTime: the picked time fills startDate and the stored end fills
            // endDate.
            Date startDate = WorkHoursUtils.parseTime(end);
            Date endDate = WorkHoursUtils.parseTime(slot.getEnd());

            boolean overnight = endDate.before(startDate);
            WorkHourSlot slotTemp = new WorkHourSlot(startDate, endDate, overnight);
            if (endDate.equals(startDate)) {
                view.onSlotChanged(slotTemp, holder, holder.startTimeText.getId(), index, newSlot);
            } else if (hasConflict(slotTemp, index, dayOfWeek, true)) {
                view.onTimePicked(holder, holder.startTimeText.getId(), index, newSlot);
            } else {
                slot.setStart(end);
                slot.setOvernight(overnight);

                List<WorkHourSlot> slots = getSlots(dayOfWeek);
                WorkHoursUtils.sortSlots(slots);
                view.onEndTimeRequested(slot, holder);
            }
        }
    }

    /**
     * Adds a new slot and notifies view with the newly added slot.
     * <p>
     * Attempts to add a 1 hour slot right after the last slot, or else in the first gap of at
     * least 1 hour between two slots. If neither is possible, the view is notified instead.
     */
    void addSlot(int dayOfWeek) {
        Date start = new Date();
        Date end = new Date();
        WorkHourSlot slot;
        DayShifts dayShifts = workHours.getDayShifts(dayOfWeek);

        // Precondition: the day already has at least one slot, because isNextDefaultSlotAvailable
        // reads the last one.
        boolean canAdd = isNextDefaultSlotAvailable(start, end, workHours.getDaySlots(dayOfWeek), dayOfWeek);
        // Computed after the availability check, because that call has just set start and end.
        boolean overnight = isOvernight(start, end, dayOfWeek);

        if (canAdd) {
            slot = new WorkHourSlot(start, end, overnight);
            dayShifts.appendSlot(slot);

            // The view is told about the added slot through this callback; it adds a row and
            // checks it for conflicts.
            view.onSlotRemoved(slot);
        } else {
            view.onAddSlotRequested();
        }
    }

    /**
     * Deletes a slot of the given index and notifies view.
     */
    void deleteSlot(int index, int dayOfWeek) {
        removeSlotAt(index, dayOfWeek);

        view.onAllSlotsCleared();
    }

    /**
     * Removes a slot at the given index.
     */
    void removeSlotAt(int index, int dayOfWeek) {
        List<WorkHourSlot> slots = workHours.getDaySlots(dayOfWeek);
        // Invalid indices, including -1 from an indexOf miss, are ignored silently.
        if (index != -1 && slots != null && index < slots.size()) {
            slots.remove(index);
        }
    }

    /**
     * Returns true if end date < start date (in seconds).
     */
    private boolean isOvernight(Date start, Date end, int dayOfWeek) {
        // Both times go through text and seconds on the same day, so only the time of day is
        // compared. Equal times are not overnight.
        String startText = Utilities2.formatTime(start);
        String endText = Utilities2.formatTime(end);

        int startSeconds = WorkHoursModel.toSeconds(startText, dayOfWeek);
        int endSeconds = WorkHoursModel.toSeconds(endText, dayOfWeek);

        return startSeconds > endSeconds;
    }
}
