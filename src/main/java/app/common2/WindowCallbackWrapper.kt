/*
 * Blocks all input to a window while keeping its other callbacks; returning true marks each event
 * as handled.
 */
package app.common2

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window

/**
 * Swallows every key and touch event; all other calls go to the wrapped callback.
 */
class WindowCallbackWrapper(val delegate: Window.Callback) : Window.Callback by delegate {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean = true
    override fun dispatchTouchEvent(event: MotionEvent): Boolean = true
}
