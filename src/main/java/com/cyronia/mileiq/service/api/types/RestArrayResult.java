package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * <pre>
 * fields    : results
 * </pre>
 *
 * @param <T> the objects parsed will be of type T
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestArrayResult<T> extends BaseRestResult
{
    /**
     * Null when the response has no results key.
     */
    public ArrayList<T> results;
}
