/*
 * Base for one-shot tasks. execute stores the arguments on a callable and submits its TaskFuture
 * through the serial executor. When the future ends, finish posts the result to a main-looper
 * TaskHandler. That handler calls onPostExecute or onCancelled and marks the task finished.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {

    public static final ThreadPoolExecutor serialPool;
    public static final ExecutorService threadPool;
    public static volatile SerialExecutor defaultExecutor;
    public static TaskHandler mainHandler;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        java.util.concurrent.ThreadFactory threadFactory = Executors.defaultThreadFactory();
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(10);
        // Pool size scales with the core count: 4 cores give 5 core threads and at most 9, and
        // extra threads die after 1 s idle. The queue holds 10 items. Once it is full and all
        // threads are busy, the oldest queued task is dropped.
        serialPool = new ThreadPoolExecutor(cpuCount + 1, (cpuCount * 2) + 1, 1, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

        SerialExecutor serialExecutor = new SerialExecutor();
        // A separate two-thread pool that shares the same thread factory; it is not the default
        // executor.
        threadPool = Executors.newFixedThreadPool(2, threadFactory);

        defaultExecutor = serialExecutor;
    }

    // 1 = pending, 2 = running, 3 = finished
    public volatile int status = 1;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean finished = new AtomicBoolean();
    /**
     * Declared before future because the TaskFuture constructor takes this callable; reversing the
     * order would pass null.
     */
    public final java.util.concurrent.Callable<Result> callable = () -> {
        finished.set(true);
        Result result = null;
        try {
            result = doInBackground(this.params);
        } catch (Throwable t) {
            cancelled.set(true);
            throw t;
        } finally {
            // A task cancelled while running has already been reported by cancel.
            if (!this.future.isCancelled()) {
                finish(result);
            }
        }
        return result;
    };
    public Params[] params;
    public final TaskFuture future = new TaskFuture(this, this.callable);

    public abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final void execute(Params... params) {
        SerialExecutor executor = defaultExecutor;
        // The status is mapped to 0 pending, 1 running, 2 finished before the checks. A mapped 1
        // or 2 throws, and any other value lets the task proceed.
        int status = this.status - 1;
        if (status == 1) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        } else if (status == 2) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        } else {
            // Status and arguments are set before submission, so the worker sees them when it
            // starts.
            this.status = 2;
            this.params = params;

            executor.execute(this.future);
        }
    }

    public abstract void onCancelled();

    public abstract void onPostExecute(Result result);

    /**
     * Marks the task cancelled and cancels its future; the main thread then gets onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        boolean result = future.cancel(mayInterruptIfRunning);
        // A running task reports at once, so onCancelled can close what doInBackground blocks on.
        if (result && finished.get()) {
            finish(null);
        }
        return result;
    }

    public final void finish(Object resultObj) {
        Handler handler;
        synchronized (BackgroundTask.class) {
            // Created lazily under the class lock, so concurrent calls to finish share one
            // main-looper handler.
            if (mainHandler == null) {
                mainHandler = new TaskHandler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.obtainMessage(1, new TaskMessage(this, resultObj)).sendToTarget();

    }
}
