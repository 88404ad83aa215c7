/*
 * Accepts events for upload without blocking the caller: dispatch moves the work onto executor,
 * where the backend named by the transport context is looked up and allowed to decorate the event.
 * The decorated event is then handed to scheduler, whose task persists it in the store and asks
 * the job scheduler to schedule that context. The callback receives null once the handoff
 * succeeds, or the exception raised by lookup, decoration or the handoff itself.
 */
package app.events;

import app.transport.EventInternal;
import app.transport.SchedulerTag;
import app.transport.TransportContext;

import app.backend.BackendRegistry;
import app.backend.UploadResult;

import app.scheduling.JobScheduler;

import app.persistence.EventStore;

import app.synchronization.Scheduler;

import app.client.TransportCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

public class EventScheduler implements EventDispatcher {

    @Inject
    public EventScheduler(Executor executor, BackendRegistry backends,
      JobScheduler jobScheduler, EventStore store, Scheduler scheduler) {
        this.executor = executor;
        this.backends = backends;
        this.jobScheduler = jobScheduler;
        this.store = store;
        this.scheduler = scheduler;
    }

    private static final Logger logger = java.util.logging.Logger
            .getLogger(SchedulerTag.class.getName());

    private final Executor executor;
    private final BackendRegistry backends;
    private final JobScheduler jobScheduler;
    private final EventStore store;
    private final Scheduler scheduler;

    @Override
    public void dispatch(final TransportContext transportContext,
                         final EventInternal eventInternal,
                         final TransportCallback callback) {
        this.executor.execute(() -> {
            scheduleEvent(transportContext, callback, eventInternal);
        });
    }

    private Object persistAndSchedule(TransportContext transportContext, EventInternal event) {
        this.store.persist(transportContext, event);
        this.jobScheduler.schedule(transportContext, 1);
        return null;
    }

    private void scheduleEvent(TransportContext transportContext, TransportCallback callback, EventInternal eventInternal) {
        try {
            UploadResult backend = this.backends.get(transportContext.getBackendName());
            // With no backend under that name, the callback receives an IllegalArgumentException
            // and nothing is persisted or scheduled.
            if (backend == null) {
                String msg = String.format("Transport backend '%s' is not registered",
                        transportContext.getBackendName());
                logger.warning(msg);
                callback.onResult(new IllegalArgumentException(msg));
                return;
            }
            // decorate may return a different event; only the returned one is stored.
            final EventInternal transformedEvent = backend.decorate(eventInternal);
            this.scheduler.execute(() -> persistAndSchedule(transportContext, transformedEvent));
            // Success is reported as soon as scheduler.execute returns.
            callback.onResult(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onResult(e);
        }
    }
}
