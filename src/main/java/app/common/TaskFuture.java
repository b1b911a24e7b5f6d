/*
 * FutureTask that passes the outcome of its work to its BackgroundTask's finish, which posts the
 * result to the main thread.
 */
package app.common;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask {

    public final BackgroundTask task;

    public TaskFuture(BackgroundTask task, java.util.concurrent.Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    public final void done() {
        Object resultObj = null;

        try {
            // get() returns at once here because done() runs only after the work has ended. finish
            // is skipped if the task's finished flag is already set.
            resultObj = get();
            if(!task.finished.get()) {
                task.finish(resultObj);
            }

        } catch (InterruptedException ignored) {
        } catch (ExecutionException e) {
            // A failure inside the work is rethrown unchecked, keeping the original cause.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException ignored2) {
            // A cancelled task still finishes, with a null result.
            if(!task.finished.get()) {
                task.finish(null);
            }
        }
    }
}
