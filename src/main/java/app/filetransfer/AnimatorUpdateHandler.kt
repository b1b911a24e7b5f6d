/*
 * Applies each animation frame to the fragment: kind 0 uses an Int value as the expand view's
 * height, and any other kind uses a Float as the slide view's x.
 */
package app.filetransfer

import android.animation.ValueAnimator
import com.selletra.cleaner.filetransfer.WifiTransferFragment

class AnimatorUpdateHandler(val fragment: WifiTransferFragment, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (kind == 0) {
            val value = animation.animatedValue as Int
            val lp = fragment.binding.expandView.layoutParams
            lp.height = value
            // Assigning the params back makes the view lay itself out again with the new height.
            fragment.binding.expandView.layoutParams = lp
        } else {
            val value = animation.animatedValue as Float
            fragment.binding.slideView.x = value
        }
    }
}
