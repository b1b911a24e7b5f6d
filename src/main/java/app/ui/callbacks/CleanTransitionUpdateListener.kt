package app.ui.callbacks

import android.animation.ValueAnimator
import com.selletra.cleaner.junkfile.cleanreslut.CleanTransition

/**
 * Drives a CleanTransition (AnimationUpdateListener code 0): turns the fraction t into its drawing
 * fields across timed phases and redraws the view on every frame. The phases are circle pop-in,
 * ring scale and offset, particles, rotation, ring fade with the icon swap, and finally circle fade
 * and rise.
 */
class CleanTransitionUpdateListener(private val target: CleanTransition) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val t = animation.animatedFraction

        target.run {
            //1. 圆缩放
            val accInterpolator = accelerateDecelerateInterpolator
            val decInterpolator = decelerateInterpolator

            // Each phase maps its window of t to 0..1 by subtracting the window's start and
            // dividing by its length. For example, ring scale runs from 0.7 to 1.0 between t
            // 0.0333 and 0.1, with progress 0.5 at t 0.0667.
            if (t < 0.2f) {
                if (t < 0.04f) circleScale =
                    accInterpolator.getInterpolation(t / 0.04f)

                if (t >= 0.033333335f && t < 0.1f) {
                    val progress = overshootInterpolator.getInterpolation(
                        (t - 0.033333335f) / 0.06666666f
                    )
                    ringScale = 0.3f * progress + 0.7f
                }

                if (t >= 0.06666667f && t < 0.14f) {
                    val progress = decInterpolator.getInterpolation(
                        (t - 0.06666667f) / 0.07333333f
                    )
                    ringOffset = 0.4f * progress + 0.6f
                }
            }

            //2. 环位置
            if (t > 0.1f && t <= 0.211f) {
                accInterpolator.getInterpolation((t - 0.1f) / 0.110999994f)
                if (t >= 0.17935f && t < 0.211f) {
                    // The offset slides linearly from 1 to 0. At t 0.195, progress is about
                    // 0.49, which gives an offset of about 0.51.
                    ringOffset = 1F - (t - 0.17935f) / 0.031649992f
                }
            }

            if (t >= 0.211f && ringOffset != 0F) {
                ringOffset = 0F
            }

            //3. 环粒子
            if (t > 0.1688f && t <= 0.8f) {
                particlesEnabled = true
                // A particle burst starts when t lies within 0.01 after each step of about
                // 0.108 (650/6000), counted from 0.1688.
                val interval = 650L * 1.0f / 6000.0f
                if ((t - 0.1688f - interval) % interval <= .01F) startParticles()
            }

            //4. 环旋转
            ringRotation = -(accInterpolator.getInterpolation(t) * 24 * 360).toInt()

            //5. 环透明
            if (t >= 0.8f) {
                particlesEnabled = false
                // The fade covers t 0.8 to 0.9. At t 0.85, progress is 0.5, ring scale is 0.5
                // and ring alpha is 127.
                val progress = (t - 0.8f) / 0.099999964f
                ringScale = 1 - progress
                ringAlpha = (255 * ringScale).toInt()
                when {
                    progress < 0.6f && progress > 0.3f -> {
                        upIconScale =
                            decInterpolator.getInterpolation(1F - (progress - 0.3f) / 0.3f)
                    }
                    progress > 0.6f -> upIconScale = 0F
                }
                if (progress >= 0.6f)
                    checkScale = decInterpolator.getInterpolation((progress - 0.6f) / 0.39999998f)
            } else {
                // These fields are reset on every frame before t 0.8, so final-phase values
                // cannot linger.
                ringAlpha = 255
                ringScale = 1f
                circleAlpha = 255
                circleScale = 1f
                upIconScale = 1f
                checkScale = 0f
                circleOffsetY = 0F
            }

            //6. 圆透明
            if (t > 0.9f) {
                // 只通知一次动画结束
                if (ready) animatorListener?.let {
                    ready = false
                    it.onAnimationEnd(animation)
                }
                val progress = (t - 0.9f) / 0.100000024f
                ringScale = 0F
                checkScale = 1F

                val interpolation = decInterpolator.getInterpolation(progress)
                circleScale = 1F - 0.5F * interpolation
                circleAlpha = (255F * (1 - interpolation)).toInt()
                // Over the last tenth, the circle halves in size, fades to alpha 0 and rises
                // by a quarter of viewHeight.
                circleOffsetY = -viewHeight.shr(2) * interpolation
            }

            invalidate()
        }
    }
}
