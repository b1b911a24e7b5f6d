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

public abstract class BackgroundTask {

    public static final ThreadPoolExecutor serialPool;
    public static final ExecutorService threadPool;
    public static volatile SerialExecutor defaultExecutor;
    public static TaskHandler mainHandler;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        n.b_2 threadFactory = new n.b_2(1);
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(10);
        // Pool size scales with the core count: 4 cores give 5 core threads and at most 9, and
        // extra threads die after 1 s idle. The queue holds 10 items. Once it is full and all
        // threads are busy, the oldest queued task is dropped.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cpuCount + 1, (cpuCount * 2) + 1, 1, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        serialPool = pool;

        SerialExecutor serialExecutor = new SerialExecutor();
        // A separate two-thread pool that shares the same thread factory; it is not the default
        // executor.
        ExecutorService executorService = Executors.newFixedThreadPool(2, threadFactory);
        threadPool = executorService;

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
    public final h7.m_2 callable = new h7.m_2(this);
    public final TaskFuture future = new TaskFuture(this, this.callable);

    public abstract void doInBackground(Object... objArr);

    public final void execute(Object... params) {
        SerialExecutor executor = defaultExecutor;
        // The status is mapped through u.e_2.d before the checks. A mapped 1 or 2 throws, and any
        // other value lets the task proceed.
        int status = u.e_2.d(this.status);
        if (status == 1) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        } else if (status == 2) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        } else {
            // Status and arguments are set before submission, so the worker sees them when it
            // starts.
            this.status = 2;
            this.callable.b = params;

            executor.execute(this.future);
        }
    }

    public abstract void onCancelled();

    public abstract void onPostExecute(Object obj);

    public final void finish(Object resultObj) {
        Handler temp;
        synchronized (BackgroundTask.class) {
            // Created lazily under the class lock, so concurrent calls to finish share one
            // main-looper handler.
            if (mainHandler == null) {
                mainHandler = new TaskHandler(Looper.getMainLooper());
            }
            temp = mainHandler;
        }
        temp.obtainMessage(1, new TaskMessage(this, resultObj)).sendToTarget();

    }
}
