/*
 * JSON holder for one day's list of start/end ranges; the list starts out empty.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * <pre>
 * fields    : hours
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkHours_Day
{
    public ArrayList<WorkHours_Hours> hours = new ArrayList<>();

    public WorkHours_Day()
    {
    }

    /**
     * A null argument leaves the list empty.
     */
    public WorkHours_Day(WorkHours_Hours workHours)
    {

        if (workHours != null) {
            hours.add(workHours);
        }
    }
}
