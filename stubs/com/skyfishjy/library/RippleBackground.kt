/*
 * Stand-in for the ripple-background library (not served by the registries here): a frame that
 * draws expanding rings behind its children while its ripple animation runs.
 */
package com.skyfishjy.library

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout

class RippleBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * The colour, the three rings and the 3000 ms period are fixed here; the library reads them
     * from the view's rb_ XML attributes, which this stub ignores.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#554FC3F7") }
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    init {
        setWillNotDraw(false)
    }

    fun startRippleAnimation() {
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopRippleAnimation() {
        animator?.cancel()
        animator = null
        fraction = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val max = minOf(width, height) / 2f
        for (i in 0 until 3) {
            val f = (fraction + i / 3f) % 1f
            paint.alpha = ((1f - f) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * f, paint)
        }
        super.onDraw(canvas)
    }
}
