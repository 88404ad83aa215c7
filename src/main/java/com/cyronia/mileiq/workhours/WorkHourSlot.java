/*
 * Stores one slot as two time strings and an overnight flag. setEnd and setEndTime both write the
 * one end field. Nothing here checks the strings' form, or that the start comes before the end.
 */
package com.cyronia.mileiq.workhours;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One shift of a day: start and end as "HH:mm" and whether it runs past midnight into the next
 * day. getStart/getStartTime (and getEnd/getEndTime) read the same value.
 */
public class WorkHourSlot {
    private String start;
    private String end;
    private boolean overnight;

    public WorkHourSlot(String start, String end, boolean overnight) {
        this.start = start;
        this.end = end;
        this.overnight = overnight;
    }

    public WorkHourSlot(Date start, Date end, boolean overnight) {
        // The same "HH:mm" form as WorkHoursUtils.createTimeFormat.
        this(new SimpleDateFormat("HH:mm").format(start), new SimpleDateFormat("HH:mm").format(end), overnight);
    }

    public String getStart() {
        return start;
    }

    public String getStartTime() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public String getEndTime() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndTime(String end) {
        this.end = end;
    }

    public boolean isOvernight() {
        return overnight;
    }

    public void setOvernight(boolean overnight) {
        this.overnight = overnight;
    }
}
