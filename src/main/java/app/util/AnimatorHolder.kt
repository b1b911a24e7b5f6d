package app.util

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator

/** The home dash's counting animation: its host, curve, frame listener and running animator. */
class AnimatorHolder {
    var host: Any? = null
    var interpolator: TimeInterpolator? = null
    var updateListener: ValueAnimator.AnimatorUpdateListener? = null
    var animator: Animator? = null
}
