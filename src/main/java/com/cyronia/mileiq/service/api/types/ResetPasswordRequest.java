/*
 * Request body with only a username; NON_EMPTY inclusion makes Jackson omit it when it is null or
 * empty.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * <pre>
 * fields    : username
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ResetPasswordRequest
{
    public String username;

    /**
     * Factory that creates the request and sets its username in one call.
     */
    public static ResetPasswordRequest createRequest(String username)
    {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.username = username;
        return request;
    }
}
