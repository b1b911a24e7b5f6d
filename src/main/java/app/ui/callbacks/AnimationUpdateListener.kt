/*
 * Handles frame updates for three animations and picks the behaviour by code. Code 0 turns the
 * fraction t into drawing fields on a CleanTransition across timed phases and redraws the view on
 * every frame. The phases are circle pop-in, ring scale and offset, particles, rotation, ring fade
 * with the icon swap, and finally circle fade and rise. Code 1 (a library's alpha
 * fade) is not part of this app; any other code writes a formatted float into a text view.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import app.common.formatDecimal
import com.selletra.cleaner.junkfile.cleanreslut.CleanTransition
import com.selletra.cleaner.main.MainActivity

class AnimationUpdateListener(
    private val target: Any,
    private val code: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (code) {
            0 -> CleanTransitionUpdateListener(target as CleanTransition).onAnimationUpdate(animation)

            else -> {
                val value = animation.animatedValue as Float
                (target as MainActivity).lazyBinding.value.valueText.text = formatDecimal(1, value)
            }
        }

    }

}
