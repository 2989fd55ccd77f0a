/*
 * Holds the process-wide executors: one thread for disk work so disk tasks run in the order they
 * are submitted, a fixed pool of three threads for network calls, and an executor that posts to
 * the main looper. getInstance creates them lazily, once per process, and cancelPending drops
 * whatever is still queued on the main thread.
 */
package es.fenvedor.intratimes.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutors {

    private static final Object LOCK = new Object();
    private static volatile TaskExecutors INSTANCE;

    private final ExecutorService diskIO;
    private final ExecutorService networkIO;
    private final Executor mainThread;

    public TaskExecutors(ExecutorService diskIO, ExecutorService networkIO, MainThreadExecutor mainThreadExecutor) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThreadExecutor;
    }

    public static TaskExecutors getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock stops two racing threads from each creating their own
        // pools.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskExecutors(Executors.newSingleThreadExecutor(),
                            Executors.newFixedThreadPool(3),
                            new MainThreadExecutor());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The cast holds because the constructor only accepts a MainThreadExecutor. Passing null
     * removes every callback and message posted through that handler, not a single task, and work
     * already running on the other pools is not touched.
     */
    public void cancelPending() {
        ((MainThreadExecutor) mainThread).mainHandler.removeCallbacksAndMessages(null);
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public ExecutorService getNetworkIO() {
        return networkIO;
    }

    static final class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            // post always queues the task for a later turn of the main looper, even when it is
            // called from the main thread.
            mainHandler.post(command);
        }
    }
}
