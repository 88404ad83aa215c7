/*
 * Dagger factory for the RequestDatabase: get() takes a Context from its provider, and static
 * provide() builds the database through the app module and fails on a null result.
 */
package modules;

import android.content.Context;

import app.module.AppModule;

import com.cyronia.mileiq.service.v2.network.RequestDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the request database from {@link AppModule}.
 */
public final class DatabaseModule implements Factory<RequestDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestDatabase get() {
    return provide(contextProvider.get());
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException when the module returns null.
   */
  public static RequestDatabase provide(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRequestDatabase(context));
  }
}
