/*
 * Dependency-injection factory for EventScheduler that holds a provider for each of its five
 * constructor arguments. create builds the factory from those providers, get resolves them and
 * builds a scheduler, and newInstance builds one directly from values a caller already holds. Both
 * get and newInstance end in the same constructor call, so the argument order must match
 * EventScheduler's constructor.
 */
package app.events;

import app.backend.BackendRegistry;

import app.di.Factory;

import app.scheduling.JobScheduler;

import app.persistence.EventStore;

import app.synchronization.Scheduler;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendsProvider;

  private final Provider<JobScheduler> jobSchedulerProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<Scheduler> schedulerProvider;

  public EventSchedulerFactory(Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider, Provider<JobScheduler> jobSchedulerProvider,
      Provider<EventStore> storeProvider, Provider<Scheduler> schedulerProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.jobSchedulerProvider = jobSchedulerProvider;
    this.storeProvider = storeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public EventScheduler get() {
    // Each call resolves all five providers again and returns a new EventScheduler; nothing is
    // cached here.
    return newInstance(executorProvider.get(), backendsProvider.get(), jobSchedulerProvider.get(), storeProvider.get(), schedulerProvider.get());
  }

  public static EventSchedulerFactory create(Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider, Provider<JobScheduler> jobSchedulerProvider,
      Provider<EventStore> storeProvider, Provider<Scheduler> schedulerProvider) {
    return new EventSchedulerFactory(executorProvider, backendsProvider, jobSchedulerProvider, storeProvider, schedulerProvider);
  }

  public static EventScheduler newInstance(Executor executor, BackendRegistry backends,
      JobScheduler jobScheduler, EventStore store, Scheduler scheduler) {
    return new EventScheduler(executor, backends, jobScheduler, store, scheduler);
  }
}
