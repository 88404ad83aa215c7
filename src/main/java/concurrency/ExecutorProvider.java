/*
 * Holds one process-wide cached thread pool behind a static singleton. Idle threads are reused and
 * new ones are created on demand, so a submitted task never waits for a free thread.
 */
package concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands out the app's shared executor for short work taken off the main thread (receivers that
 * went async with goAsync run their work here).
 */
public final class ExecutorProvider {

    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    private ExecutorProvider() {
    }

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
