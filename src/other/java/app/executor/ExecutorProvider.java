/*
 * Hands out executor services through a shared, swappable factory that starts as a default
 * building single-thread pools. Callers read the factory through getCurrentFactory and ask it for
 * executors.
 */
package app.executor;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {
    public static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

    /**
     * Volatile, so a factory swapped in by one thread is seen by threads that read it later.
     */
    public static volatile ExecutorFactory currentFactory = defaultFactory;

    public static ExecutorFactory getCurrentFactory() {
        return currentFactory;
    }

    public static class DefaultExecutorFactory implements ExecutorFactory {
        @Override
        @NonNull
        public ExecutorService newExecutor(ThreadFactory factory, ExecutorSettings settings) {
            // One thread runs tasks one at a time, in the order the queue receives them.
            return createThreadPool(/*size=*/ 1, factory, settings);
        }

        // Fixed-size pool whose idle threads time out after 60 seconds.
        @NonNull
        @SuppressLint("ThreadPoolCreation")
        public ExecutorService createThreadPool(
                int coreThreads, ThreadFactory factory, ExecutorSettings settings) {
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            coreThreads,
                            coreThreads,
                            60L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            factory);
            // Because the core size equals the maximum, core threads would otherwise never expire.
            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides the pool's setters, so callers cannot cast it back and resize it.
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
