/*
 * Runs on the given looper and turns a posted TaskMessage into the task's final callback.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class TaskHandler extends Handler {

    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskMessage taskMessage = (TaskMessage) msg.obj;
        switch (msg.what) {
            case 1:
                BackgroundTask task = taskMessage.task;
                Object result = taskMessage.params[0];
                // Cancellation takes priority over a result: a cancelled task gets onCancelled and
                // never sees onPostExecute. In both cases status then becomes 3, finished.
                if (task.cancelled.get()) {
                    task.onCancelled();
                } else {
                    task.onPostExecute(result);
                }
                task.status = 3;
                break;
            case 2:
                // Code 2 makes no change beyond dereferencing the task.
                taskMessage.task.getClass();
            break;
            default:
            break;
        }
    }
}
