package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <pre>
 * fields    : results
 * </pre>
 *
 * @param <T> the objects parsed will be of type T
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestResult<T> extends BaseRestResult
{
    /**
     * Single result object, unlike RestArrayResult which holds a list.
     */
    public T results;

    @Override
    public String toString()
    {
        // Fields are printed as they are, so null status or error shows as "null".
        return new StringBuilder().append("RestResult code=").append(code).append(" status=")
            .append(status).append(" error=").append(error).append(" results=")
            .append(results == null ? "null" : results.toString()).toString();
    }
}
