/*
 * Posts and cancels delayed main-thread work through one handler, created on first use, so
 * removeCallbacks reaches what postDelayed queued.
 */
package app.common2

import android.os.Handler
import android.os.Looper

/**
 * The main-looper handler shared by delayed UI work.
 */
object HandlerUtils {
    @JvmStatic
    val handler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.value.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        handler.value.removeCallbacks(runnable)
    }
}
