/*
 * Jackson-bound account-creation reply holding the user and session token, with unknown JSON
 * fields skipped.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateAccountResponse
{
    public User   user;
    public String sessionToken;
}
