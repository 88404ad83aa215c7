/*
 * Common fields of a JSON REST reply, bound by Jackson with unknown properties skipped; toString
 * turns code 404 with error "x" into "404: x".
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseRestResult
{
    public int    code;
    public String status;
    public String error;

    @Override
    public String toString()
    {
        return code + (status != null ? ": " + status : "") + (error != null ? ": " + error : "");
    }
}
