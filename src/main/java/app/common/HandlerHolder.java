/*
 * Holds one shared Handler on a dedicated top-priority thread, which is started once at class
 * load.
 */
package app.common;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class HandlerHolder {

    public static final MultiHolder worker;

    static {
        MultiHolder holder = new MultiHolder(0, false);
        HandlerThread thread = new HandlerThread(MultiHolder.class.getSimpleName());
        thread.setPriority(10);
        // The thread must be started before getLooper is called; otherwise there is no looper to
        // return.
        thread.start();
        holder.payload = new Handler(thread.getLooper());
        worker = holder;
    }
}
