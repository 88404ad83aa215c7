/*
 * Dagger factory whose get() and static provide() both return the app module's coroutine
 * dispatcher and fail if it is null; each call asks the module again, with no caching here.
 */
package modules;

import app.module.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides the background dispatcher from {@link AppModule}.
 */
public final class DispatcherModule implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provide();
  }

  public static CoroutineDispatcher provide() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDispatcher());
  }
}
