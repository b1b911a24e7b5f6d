package app.common

import android.view.Window

import app.util.Logger
import app.util.MainHandler

class WindowCallbackWrapper(val originalCallback: Window.Callback, val delayedShow: DelayedShow) :
    Window.Callback by originalCallback {

    /**
     * Both pending DelayedShow tasks are cancelled once the window detaches, so neither runs after
     * it is gone.
     */
    override fun onDetachedFromWindow() {
        originalCallback.onDetachedFromWindow()
        Logger.debug("DelayedShow", "onDetachedFromWindow")
        MainHandler.remove(delayedShow.showTask)
        MainHandler.remove(delayedShow.hideTask)
        Logger.debug("DelayedShow", "removeCallbacks")

    }
}
