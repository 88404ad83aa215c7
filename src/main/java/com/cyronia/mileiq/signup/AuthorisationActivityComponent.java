/*
 * Declares the injection method that fills an AuthorisationActivity's dependencies.
 */
package com.cyronia.mileiq.signup;

public interface AuthorisationActivityComponent {
    void injectAuthorisationActivity(AuthorisationActivity activity);

}
