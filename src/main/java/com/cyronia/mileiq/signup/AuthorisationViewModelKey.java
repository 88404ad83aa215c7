package com.cyronia.mileiq.signup;

import internal.Dagger;
import internal.Factory;

public final class AuthorisationViewModelKey implements Factory<String> {
    public AuthorisationViewModelKey(){}

    /**
     * Fails at provide time if the name is ever null.
     */
    public static String provide() {
        return Dagger.checkNotNullFromProvides(AuthorisationViewModelClass.getViewModelClassName());
    }
}
