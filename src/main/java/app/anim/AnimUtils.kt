package app.anim

import android.animation.Keyframe
import app.functions.InterpolationFunction

object AnimUtils {
    /** [count] float keyframes spread evenly over 0..1, each value chosen by [selector]. */
    @JvmStatic
    fun keyframes(count: Int, evenValue: Float, oddValue: Float, selector: InterpolationFunction): Array<Keyframe> =
        Array(count) { i ->
            Keyframe.ofFloat(i / (count - 1f), selector.evaluate(i, count, evenValue, oddValue) as Float)
        }
}
