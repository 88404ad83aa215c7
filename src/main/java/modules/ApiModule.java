/*
 * Dagger factory whose get() calls static provide(), which asks the app module's
 * provideConfigStore for the AuthApi and fails if it returns null.
 */
package modules;

import app.module.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import api.AuthApi;

/**
 * Provides the auth facade from {@link AppModule}.
 */
public final class ApiModule implements Factory<AuthApi> {
  @Override
  public AuthApi get() {
    return provide();
  }

  public static AuthApi provide() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideConfigStore());
  }
}
