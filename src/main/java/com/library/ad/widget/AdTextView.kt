/*
 * Text view that hands a touch to its superclass only when the point lies inside the bounding box
 * of some laid-out text line; touches on empty space are logged and refused.
 */
package com.library.ad.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

import app.common2.logDebug

@Suppress("SpellCheckingInspection")
class AdTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val mBounds = RectF()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The line bounds are in layout coordinates, inside the padding and before scrolling.
        val x = event.x - totalPaddingLeft + scrollX
        val y = event.y - totalPaddingTop + scrollY
        // With no layout yet there are no line bounds, so the superclass handles the event.
        val layout = getLayout() ?: return super.onTouchEvent(event)
        val lineCount = layout.lineCount

        for (idx in 0 until lineCount) {
            val left = layout.getLineLeft(idx)
            val top = layout.getLineTop(idx)
            val right = layout.getLineRight(idx)
            val bottom = layout.getLineBottom(idx)
            mBounds.set(left, top.toFloat(), right, bottom.toFloat())
            if (mBounds.contains(x, y)) {
                return super.onTouchEvent(event)
            }

        }
        logDebug(TAG, "收到点击事件,但点击位置无内容")
        // Returning false lets the parent take the touch; after a refused ACTION_DOWN this view
        // gets no further events of that gesture.
        return false
    }

    private companion object {
        private const val TAG = "AdTextView"
    }
}
