/*
 * Wraps a window's callback and delegates every event to the original. On detach, it also cancels
 * the DelayedProgressDialog's pending show and hide runnables, so neither runs after the window is
 * gone.
 */
package app.common

import android.view.Window

import app.common2.HandlerUtils
import app.common2.logDebug

class WindowCallbackWrapper(val originalCallback: Window.Callback, val delayedShow: DelayedProgressDialog) :
    Window.Callback by originalCallback {

    override fun onDetachedFromWindow() {
        // The original detach handling runs before the runnables are removed.
        originalCallback.onDetachedFromWindow()
        logDebug("DelayedShow", "onDetachedFromWindow")
        HandlerUtils.removeCallbacks(delayedShow.showRunnable)
        HandlerUtils.removeCallbacks(delayedShow.hideRunnable)
        logDebug("DelayedShow", "removeCallbacks")

    }
}
