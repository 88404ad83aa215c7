/*
 * Holds month-to-date stats that Jackson reads from a server response, ignoring unknown fields;
 * the getters expose the private fields under other names, such as getReportedDistance for
 * totalMilesPTD.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MtdStats
{
    public int getStatus()
    {
        return status;
    }

    public double getReportedDistance()
    {
        return totalMilesPTD;
    }

    public double getReportedValue()
    {
        return classifiedValuePTD;
    }

    public int getDrivesThisMonth()
    {
        return totalDrivesPTD;
    }

    public double getValueOverLimit()
    {
        return valueOverLimit;
    }

    public int getDrivesOverLimit()
    {
        return drivesOverLimit;
    }

    public double getMilesOverLimit()
    {
        return milesOverLimit;
    }

    public int getFreeDrivesRemainingThisMonth()
    {
        // Subtracts the month's drives from 40 and clamps at zero: 35 drives leaves 5, and 52
        // gives 0 rather than -12.
        return Math.max(40 - getDrivesThisMonth(), 0);
    }

    /**
     * Fields absent from the JSON keep their Java defaults, 0 or 0.0.
     */
    @JsonProperty("status")
    private int status;
    @JsonProperty("classifiedValuePTD")
    private double classifiedValuePTD;
    @JsonProperty("drivesOverLimit")
    private int drivesOverLimit;
    @JsonProperty("milesOverLimit")
    private double milesOverLimit;
    @JsonProperty("valueOverLimit")
    private double valueOverLimit;
    @JsonProperty("totalDrivesPTD")
    private int totalDrivesPTD;
    @JsonProperty("totalMilesPTD")
    private double totalMilesPTD;
}
