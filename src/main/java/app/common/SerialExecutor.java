/*
 * Queues submitted work and passes it to BackgroundTask.serialPool, keeping the item currently
 * handed over in active. execute starts the queue only when active is null.
 */
package app.common;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final ArrayDeque tasks = new ArrayDeque();
    public Runnable active;

    /**
     * Synchronized with execute so that the queue and active always change together. An empty
     * queue leaves active null, which lets the next execute start at once.
     */
    public final synchronized void scheduleNext() {
        Runnable poll = (Runnable) this.tasks.poll();
        this.active = poll;
        if (poll != null) {
            BackgroundTask.serialPool.execute(poll);
        }
    }

    @Override
    public final synchronized void execute(Runnable runnable) {
        Runnable task = () -> {
            try {
                runnable.run();
            } finally {
                scheduleNext();
            }
        };
        this.tasks.offer(task);
        if (this.active == null) {
            scheduleNext();
        }
    }
}
