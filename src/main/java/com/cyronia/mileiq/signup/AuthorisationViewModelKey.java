/*
 * Dagger factory for the authorisation ViewModel's class-name string; get and the static provide
 * return the same value, guarded by a not-null check.
 */
package com.cyronia.mileiq.signup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthorisationViewModelKey implements Factory<String> {
    public AuthorisationViewModelKey(){}

    @Override
    public String get() {
        return provide();
    }

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(AuthorisationViewModelClass.getViewModelClassName());
    }
}
