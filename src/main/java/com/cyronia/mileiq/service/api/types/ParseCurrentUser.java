/*
 * Jackson holder pairing a session token with its User; unknown fields ignored.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseCurrentUser
{

    public String session_token;
    public User data;
}
