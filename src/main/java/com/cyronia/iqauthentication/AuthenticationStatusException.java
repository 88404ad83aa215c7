package com.cyronia.iqauthentication;

import okhttp3.HttpUrl;

public class AuthenticationStatusException extends Exception
{
    public int statusCode;
    public String message;
    public String url;

    /**
     * Representing an error that occurs during authentication, include the HTTP status code
     * @param statusCode HTTP status code
     * @param message message
     * @param url the requested URL
     */
    public AuthenticationStatusException(int statusCode, String message, HttpUrl url)
    {
        this.statusCode = statusCode;
        this.message = message;
        // The url argument must not be null here, because toString is called on it.
        this.url = url.toString();
    }

    public AuthenticationStatusException(int statusCode, String message, String url)
    {
        this.statusCode = statusCode;
        this.message = message;
        this.url = url;
    }

    /**
     * Figures out if the current exception indicates that the user has logged out, which
     * is indicated with a 401 error.
     * @return true if the user is logged out, otherwise false.
     */
    public boolean isLoggedOut()
    {
        // Only status 401 counts as logged out. Other statuses such as 403 do not.
        return statusCode == 401;
    }

    /**
     * Checks to see if the exception is an authentication exception and if it represents
     * a logged out state.
     * @param e the exception
     * @return true if the exception is an AuthenticationStatusException for a logged out user, otherwise false.
     */
    public static boolean isLoggedOut(Exception e)
    {
        // Any other exception type, including null, returns false.
        if (e instanceof AuthenticationStatusException)
        {
            AuthenticationStatusException ase = (AuthenticationStatusException) e;
            return ase.isLoggedOut();
        }
        return false;
    }

    @Override
    public String getMessage()
    {
        // Returns the stored field rather than the Exception message, which was never passed to
        // the superclass constructor.
        return message;
    }

    @Override
    public String toString()
    {
        return url + ": " + statusCode + " " + (message == null ? "" : message);
    }
}
