/*
 * Supplies the authorisation ViewModel's fully qualified class name as a constant string.
 */
package com.cyronia.mileiq.signup;

public final class AuthorisationViewModelClass {
    public static String getViewModelClassName() {
        return "com.cyronia.mileiq.signup.AuthorisationViewModel";
    }
}
