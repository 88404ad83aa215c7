/*
 * JSON holder for one start/end pair of strings, with a no-argument constructor for Jackson and a
 * two-argument one for code.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <pre>
 * fields    : start
 *             end
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkHours_Hours
{
    public String start;
    public String end;

    public WorkHours_Hours()
    {
    }

    public WorkHours_Hours(String start, String end)
    {
        this.start = start;
        this.end = end;
    }
}
