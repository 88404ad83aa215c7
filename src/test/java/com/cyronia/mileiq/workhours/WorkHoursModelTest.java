/*
 * Checks the mapping between the server's shifts, pairs of seconds counted from Monday 00:00
 * across a 604800-second week, and WorkHoursModel's per-day slots, where day 0 is Monday. A model
 * is built from MultipleWorkHours and read through getDayShifts. It is turned back into shifts
 * with toWorkHours(getSchedule()), and each test compares those shift lists.
 */
package com.cyronia.mileiq.workhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The work hours screen shows the server's shifts (seconds from Monday 00:00) as day slots and
 * sends the slots back as shifts: the rules the auto-classification on the server reads.
 */
public class WorkHoursModelTest {

    /**
     * Appends each [start, end] pair in the order given, so the expected shift list keeps that
     * order.
     */
    private static MultipleWorkHours hours(List<Integer>... shifts) {
        MultipleWorkHours hours = new MultipleWorkHours();
        for (List<Integer> shift : shifts) {
            hours.appendWorkHoursSlot(shift);
        }
        return hours;
    }

    @Test
    public void shiftsReadIntoTheWeekAreSentBackUnchanged() {
        // Monday 09:00-17:00 and Friday 22:00 to Saturday 02:00.
        MultipleWorkHours fromServer = hours(Arrays.asList(32400, 61200), Arrays.asList(424800, 439200));
        WorkHoursModel model = new WorkHoursModel(fromServer);

        assertEquals("09:00", model.getDayShifts(0).getSlot(0).getStart());
        // 424800 is 4 × 86400 + 22 × 3600, Friday 22:00, and 439200 is Saturday 02:00. The end is
        // still read from day 4's first slot, so a slot belongs to the day its shift starts.
        assertEquals("02:00", model.getDayShifts(4).getSlot(0).getEnd());
        assertEquals(fromServer.getWorkHoursMultiSlot().getShifts(),
                WorkHoursModel.toWorkHours(model.getSchedule()).getWorkHoursMultiSlot().getShifts());
    }

    @Test
    public void sundayNightShiftEndsAtTheStartOfTheWeek() {
        // Sunday 23:00 to Monday 01:00.
        WorkHoursModel model = new WorkHoursModel(hours(Arrays.asList(601200, 608400)));

        // 608400 runs past the week's 604800 seconds, so the end comes back wrapped to 608400 −
        // 604800 = 3600, Monday 01:00.
        assertEquals(Arrays.asList(Arrays.asList(601200, 3600)),
                WorkHoursModel.toWorkHours(model.getSchedule()).getWorkHoursMultiSlot().getShifts());
    }

    /**
     * The second pair ends at 7200, below its start of 597600 (Sunday 22:00), which marks a shift
     * crossing into the next week. Its Sunday part, 597600 to 604800, covers the first pair 601200
     * to 603000 (Sunday 23:00 to 23:30).
     */
    @Test
    public void sundayNightShiftClashesWithALateSundaySlot() {
        // A new Sunday 22:00 to Monday 02:00 shift against an existing Sunday 23:00-23:30 slot.
        assertTrue(WorkHoursUtils.isOverlapping(601200, 603000, 597600, 7200));
    }

    @Test
    public void newWeekStartsFromMondayToFridayNineToSix() {
        WorkHoursModel model = new WorkHoursModel();

        assertEquals(5, WorkHoursModel.toWorkHours(model.getSchedule()).getWorkHoursMultiSlot().getShifts().size());
        assertEquals("18:00", model.getDayShifts(4).getSlot(0).getEnd());
        // Day 5 is Saturday, so the default five shifts are Monday to Friday only.
        assertEquals(0, WorkHoursModel.countShifts(model.getDayShifts(5)));
    }
}
