/*
 * Jackson holder for a typed date; the long constructor sets __type to "Date" and iso from epoch
 * milliseconds.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseDate
{
    public String __type;
    public Date iso;

    public ParseDate()
    {
    }

    public ParseDate(long date)
    {
        __type = "Date";
        iso = new Date(date);
    }
}
