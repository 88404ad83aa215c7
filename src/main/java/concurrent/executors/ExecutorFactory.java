/*
 * Supplies thread pools through a replaceable ExecutorCreator held in a volatile static field,
 * which starts as the built-in factory. The built-in factory makes fixed-size pools whose threads
 * all stop after idling.
 */
package concurrent.executors;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    private static final ExecutorCreator defaultFactory = new DefaultExecutorFactory();
    private static volatile ExecutorCreator factory = defaultFactory;

    public static ExecutorCreator getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorCreator {
        @SuppressLint("ThreadPoolCreation")
        public ExecutorService newFixedExecutor(int size, ThreadFactory factory, ExecutorOptions options) {
            // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in
            // the queue instead of being rejected or adding threads.
            ThreadPoolExecutor result = new ThreadPoolExecutor(size, size,
                    60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
            // With the 60-second keep-alive, idle threads end after a minute, core threads
            // included, and new ones are started on demand.
            result.allowCoreThreadTimeOut(true);
            // The wrapper hides ThreadPoolExecutor's setters, so callers cannot resize the pool.
            return Executors.unconfigurableExecutorService(result);
        }

        @Override
        public ExecutorService newSingleExecutor(ThreadFactory factory, ExecutorOptions options) {
             return newFixedExecutor(1, factory, options);
        }
    }
}
