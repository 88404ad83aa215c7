/*
 * Dagger factory whose get() defers to static provide(), which takes the Moshi from the app
 * module's provideHttpClient and rejects null.
 */
package modules;

import app.module.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.squareup.moshi.Moshi;

/**
 * Provides the Moshi instance from {@link AppModule}.
 */
public final class JsonModule implements Factory<Moshi> {
  @Override
  public Moshi get() {
    return provide();
  }

  public static Moshi provide() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideHttpClient());
  }
}
