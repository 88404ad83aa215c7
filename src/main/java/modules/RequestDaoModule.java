/*
 * Dagger factory for the RequestDao: get() takes the database from its provider, and static
 * provideRequestDao asks the app module for that database's DAO and fails on null.
 */
package modules;

import app.module.AppModule;
import app.requestrecord.RequestDao;

import com.cyronia.mileiq.service.v2.network.RequestDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the request DAO of the shared request database from {@link AppModule}.
 */
public final class RequestDaoModule implements Factory<RequestDao> {
  private final Provider<RequestDatabase> requestDatabaseProvider;

  public RequestDaoModule(Provider<RequestDatabase> requestDatabaseProvider) {
    this.requestDatabaseProvider = requestDatabaseProvider;
  }

  @Override
  public RequestDao get() {
    // The database is fetched from the provider on every get(), so the DAO belongs to whichever
    // database that provider yields.
    return provideRequestDao(requestDatabaseProvider.get());
  }

  public static RequestDao provideRequestDao(RequestDatabase requestDatabase) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRequestDao(requestDatabase));
  }
}
