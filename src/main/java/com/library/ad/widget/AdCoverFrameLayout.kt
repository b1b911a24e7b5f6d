/*
 * Frame layout that can cut its children off from touches: while isIntercept is true, every touch
 * stops here and goes to its own onTouchEvent.
 */
package com.library.ad.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class AdCoverFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isIntercept = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isIntercept || super.onInterceptTouchEvent(ev)
    }
}
