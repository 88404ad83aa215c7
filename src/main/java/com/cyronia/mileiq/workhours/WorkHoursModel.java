package com.cyronia.mileiq.workhours;

import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

import java.util.Arrays;
import java.util.List;

/**
 * This class holds the schedule for a week and exposes methods to process/query
 * the schedule model across a week and a day.
 * <ul>
 * <li>WorkHours(Object from APIs): shifts as {start, end} seconds counted from the start of the week</li>
 * <li>WeekSchedule(Object for UI): the same shifts keyed by the Day (Mon-Sun)</li>
 * </ul>
 */
public class WorkHoursModel {
    /**
     * The index into this array is the day index used throughout: 0 is Mon and 6 is Sun. A shift's
     * week seconds divided by 86400 must give the same index.
     */
    static final String[] DAY_NAMES = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private MultipleWorkHours workHours;

    private WeekSchedule schedule;

    public WorkHoursModel() {
        workHours = new MultipleWorkHours();
        // With no data supplied, the model starts from the API type's default hours.
        workHours.setDefaultWorkHours();
        schedule = new WeekSchedule();
        loadSchedule();
    }

    public WorkHoursModel(MultipleWorkHours workHours) {
        this.workHours = workHours;
        schedule = new WeekSchedule();
        loadSchedule();
    }

    /**
     * Util to build work hour object for the week excluding one slot of the day specified
     */
    static MultipleWorkHours buildWorkHoursExcluding(WeekSchedule schedule, int dayToExclude, int slotToExclude) {
        MultipleWorkHours hours = new MultipleWorkHours();
        for (int day = 0; day < dayCount(schedule); day++) {
            DayShifts daySlots = schedule.getDayShifts(dayName(day));
            for (int slotIndex = 0; slotIndex < daySlots.getSlotCount(); slotIndex++) {
                WorkHourSlot slot = daySlots.getSlot(slotIndex);
                if (day == dayToExclude && slotIndex == slotToExclude) {
                    continue;
                }

                // Only an overnight Sunday shift is split, because adding 86400 to it would run
                // past the end of the week. Shifts on other days keep end = start + the next day's
                // time.
                if (day != 6 || !slot.isOvernight()) {
                    hours.appendWorkHoursSlot(toDayRange(slot, day, slot.isOvernight()));
                } else {
                    //Sunday part of the overnight shift
                    hours.getWorkHoursMultiSlot().getShifts()
                            .add(Arrays.asList(toSeconds(slot.getStartTime(), 6), 0));

                    //Remainder at the start of the week
                    String endTime = slot.getEndTime();
                    // A shift ending exactly at "00:00" has no remainder to add.
                    if (toSeconds(endTime, 0) != 0) {
                        hours.appendWorkHoursSlot(Arrays.asList(0, toSeconds(endTime, 0)));
                    }
                }
            }
        }
        return hours;
    }

    /**
     * Process work hours from model into what is used for UI
     */
    private void loadSchedule() {
        if (workHours == null || workHours.getWorkHoursMultiSlot() == null ||
                workHours.getWorkHoursMultiSlot().getShifts() == null) {
            return;
        }

        for (int index = 0; index < workHours.getWorkHoursMultiSlot().getShifts().size(); index++) {
            boolean isOvernight = false;
            int startSeconds = workHours.getWorkHoursMultiSlot().getShifts().get(index).get(0);
            // The start seconds decide which day the slot belongs to. For example, 104400 / 86400
            // gives 1 (Tue) and a time of 05:00.
            int day = toDayIndex(startSeconds);
            String startTime = formatTime(day, startSeconds);
            int endSeconds = workHours.getWorkHoursMultiSlot().getShifts().get(index).get(1);
            int toDay = toDayIndex(endSeconds);
            String endTime = formatTime(toDay, endSeconds);

            // The end falls on a later day, so the slot is treated as overnight. The end time is
            // formatted relative to that later day.
            if (day != toDay) {
                isOvernight = true;
            }

            schedule.addSlot(dayName(day), new WorkHourSlot(startTime, endTime, isOvernight));
        }
    }

    /**
     * Range whose end time is counted from the first day of the week
     */
    private static List<Integer> toWeekRange(WorkHourSlot slot, int fromDay, boolean isOvernight) {
        int toSeconds = toSeconds(slot.getEndTime(), 0);

        if (isOvernight) {
            toSeconds += 86400;
        }

        return Arrays.asList(
                toSeconds(slot.getStartTime(), fromDay),
                toSeconds);
    }

    /**
     * @return List of {start seconds, stop seconds}
     */
    private static List<Integer> toDayRange(WorkHourSlot slot, int day, boolean isOvernight) {
        // For example, Mon 22:00-02:00 overnight gives start 79200 and end 7200 + 86400 = 93600,
        // which is Tue 02:00.
        int endTime = toSeconds(slot.getEndTime(), day);
        if (isOvernight) {
            endTime += 86400;
        }
        return Arrays.asList(
                toSeconds(slot.getStartTime(), day),
                endTime);
    }

    /**
     * Util to split overnight shifts for the week
     */
    static WeekSchedule splitOvernightShifts(WeekSchedule schedule, boolean isDeleteButton) {
        WeekSchedule newSchedule = new WeekSchedule();

        for (int day = 0; day < dayCount(schedule); day++) {
            DayShifts daySlots = schedule.getDayShifts(dayName(day));

            for (int slotIndex = 0; slotIndex < daySlots.getSlotCount(); slotIndex++) {
                WorkHourSlot slot = daySlots.getSlot(slotIndex);
                if (day != 6 || !slot.isOvernight() || isDeleteButton) {
                    newSchedule.addTimeSlot(dayName(day),
                            slot.getStartTime(),
                            slot.getEndTime(),
                            slot.isOvernight());
                } else {
                    //Sunday part ends at 00:00
                    newSchedule.addSlot(dayName(day),
                            new WorkHourSlot(slot.getStartTime(), "00:00", slot.isOvernight()));

                    //Remainder goes to the first day of the week
                    if(!"00:00".equals(slot.getEndTime())) {
                        // The remainder is appended to Monday's slots, after the Monday slots
                        // already copied, so it is not sorted into start-time order.
                        newSchedule.addSlot(dayName(0),
                                new WorkHourSlot("00:00", slot.getEndTime(), false));
                    }
                }
            }
        }
        return newSchedule;
    }

    static String dayName(int day) {
        // An index past the last day gives "", and no day in the map has that key.
        return day < DAY_NAMES.length ? DAY_NAMES[day] : "";
    }

    /**
     * @return first slot of the day. Can be null if no slot found
     */
    public static WorkHourSlot getFirstSlot(DayShifts dayShift) {
        if (dayShift == null) {
            return null;
        }

        return !dayShift.isEmpty() ? dayShift.getSlot(0) : null;
    }

    /**
     * @param seconds overall seconds including day seconds
     * @param day     index of the day in the week
     * @return time in the format HH:mm
     */
    private static String formatTime(int day, int seconds) {
        // The day index must be the one the seconds fall in; otherwise the hours come out negative
        // or 24 and above.
        int hours = hoursOf(seconds, day);
        int minutes = minutesOf(seconds, day, hours);
        return String.format("%02d", hours) + ":" + String.format("%02d", minutes);
    }

    /**
     * Compares two work hour models
     * Both Work Hours with process rule and shift list should match for no changes to be found
     */
    static boolean hasChanges(MultipleWorkHours oldWorkHours, MultipleWorkHours newWorkHours) {
        if (oldWorkHours == null && newWorkHours == null) {
            return false;
        }

        if (oldWorkHours == null || newWorkHours == null ||
                oldWorkHours.getWorkHoursMultiSlot() == null || newWorkHours.getWorkHoursMultiSlot() == null ||
                oldWorkHours.getWorkHoursMultiSlot().getShifts() == null || newWorkHours.getWorkHoursMultiSlot().getShifts() == null ||
                oldWorkHours.getWorkHoursMultiSlot().getProcessRule() == null || newWorkHours.getWorkHoursMultiSlot().getProcessRule() == null ||
                !oldWorkHours.getWorkHoursMultiSlot().getProcessRule().equals(newWorkHours.getWorkHoursMultiSlot().getProcessRule()) ||
                oldWorkHours.getWorkHoursMultiSlot().getShifts().size() != newWorkHours.getWorkHoursMultiSlot().getShifts().size()) {
            return true;
        }

        for (int index = 0; index < oldWorkHours.getWorkHoursMultiSlot().getShifts().size(); index++) {
            if (!oldWorkHours.getWorkHoursMultiSlot().getShifts().get(index).equals(
                    newWorkHours.getWorkHoursMultiSlot().getShifts().get(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param hour time in the format HH:mm
     * @param day  index of the day in the week
     * @return total seconds elapsed since the start of the week
     */
    static int toSeconds(String hour, int day) {
        String[] split = hour.split(":");

        int elapsedDays = day * 24 * 3600;
        int elapsedHours = Integer.parseInt(split[0]) * 3600;
        int elapsedMinutes = Integer.parseInt(split[1]) * 60;
        return elapsedDays + elapsedHours + elapsedMinutes;
    }

    /**
     * Converts a schedule into the work hours model
     */
    public static MultipleWorkHours toWorkHours(WeekSchedule schedule) {
        MultipleWorkHours hours = new MultipleWorkHours();

        for (int day = 0; day < dayCount(schedule); day++) {
            DayShifts daySlots = schedule.getDayShifts(dayName(day));

            for (int slotIndex = 0; slotIndex < daySlots.getSlotCount(); slotIndex++) {
                WorkHourSlot slot = daySlots.getSlot(slotIndex);
                if (day != 6 || !slot.isOvernight()) {
                    hours.getWorkHoursMultiSlot().getShifts().add(toDayRange(slot, day, slot.isOvernight()));
                } else {
                    hours.getWorkHoursMultiSlot().getShifts().add(toWeekRange(slot, day, false));
                }
            }
        }
        return hours;
    }

    /**
     * @param weekSeconds seconds since the start of the week
     */
    private static int toDayIndex(int weekSeconds) {
        // Integer division, so exactly 86400 belongs to day 1. An end at midnight is therefore
        // placed on the next day.
        return weekSeconds / 86400;
    }

    /**
     * @param weekSeconds seconds since the start of the week
     * @param day         index of the day in the week
     */
    private static int hoursOf(int weekSeconds, int day) {
        int dayByIndex = weekSeconds - day * 86400;
        return dayByIndex / 3600;
    }

    /**
     * @return 0 if <code>scheduleForDay</code> is invalid
     */
    private static int dayCount(WeekSchedule scheduleForDay) {
        return scheduleForDay != null && scheduleForDay.hasDays() ? scheduleForDay.getDayCount() : 0;
    }

    /**
     * Minutes left after removing the days and the hours
     */
    private static int minutesOf(int weekSeconds, int dayIndex, int hours) {
        weekSeconds = weekSeconds - dayIndex * 86400;
        weekSeconds = weekSeconds - hours * 3600;
        return weekSeconds / 60;
    }

    /**
     * @return Count of the shifts
     */
    public static int countShifts(DayShifts dayShifts) {
        if (dayShifts != null) {
            return dayShifts.getSlotCount();
        }
        return 0;
    }

    /**
     * @return number of day names
     */
    static int getDayCount() {
        return DAY_NAMES.length;
    }

    /**
     * Searches for a week day by the key of <code>day</code>
     *
     * @param day refers to the name of the day eg. Mon, Tue
     * @return slots of the day OR null
     */
    private DayShifts getDayShiftsByName(String day) {
        return schedule.getDayShifts(day);
    }

    /**
     * @return true if there are more than one slot in the day
     */
    static boolean hasMultipleSlots(DayShifts dayShifts) {
        return dayShifts != null && dayShifts.getSlotCount() > 1;
    }

    /**
     * @return true if the day has at least one slot
     */
    public static boolean hasSlots(DayShifts dayShifts) {
        return dayShifts != null && dayShifts.getSlotCount() != 0;
    }

    public MultipleWorkHours getWorkHours() {
        return workHours;
    }

    public WeekSchedule getSchedule() {
        return schedule;
    }

    /**
     * Returns the name of the day of the week (Mon ... Sun)
     */
    String getDayName(int daysIndex) {
        // Throws for an index outside 0-6, unlike dayName, which returns "".
        return DAY_NAMES[daysIndex];
    }

    /**
     * Multiple shifts/slots of a day
     */
    public DayShifts getDayShifts(int daysIndex) {
        return getDayShiftsByName(DAY_NAMES[daysIndex]);
    }

    /**
     * Slots of the day
     */
    List<WorkHourSlot> getDaySlots(int daysIndex) {
        return schedule.getDaySlots(dayName(daysIndex));
    }

    WorkHourSlot getSlot(int day, int slot) {
        return getDayShifts(day).getSlot(slot);
    }

    /**
     * @return true if there are no shifts for the whole week
     */
    public boolean isEmpty() {
        for (int days = 0; days < 7; days++) {
            if (hasSlots(getDayShifts(days))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the schedule and rebuilds the API object from it.
     */
    public void setSchedule(WeekSchedule schedule) {
        this.schedule = schedule;
        workHours = WorkHoursModel.toWorkHours(schedule);
    }
}
