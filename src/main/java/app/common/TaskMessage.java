/*
 * Carries a task and its arguments to TaskHandler; message 1 reads params[0] as the result.
 */
package app.common;

public final class TaskMessage {

    public final BackgroundTask task;
    public final Object [] params;

    public TaskMessage(BackgroundTask task, Object... params) {
        this.task = task;
        this.params = params;
    }
}
