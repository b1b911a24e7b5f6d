/*
 * Reacts to the end of an animation on a WifiTransferFragment, chosen by type. Type 0 finishes the
 * transfer display: it cancels the repeating sweep kept in fragment.revealAnimator and swaps the
 * progress layout for the done layout. Any other type switches from the search view to the device
 * view and starts a new sweep in that same field. The two branches therefore share revealAnimator,
 * and the type 0 branch stops what the other started.
 */
package app.filetransfer

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import com.selletra.file.cleaner.R

class ReceiveAnimatorListener(private val fragment: WifiTransferFragment, private val type: Int) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) {
        when (type) {
            0 -> {
                // The sweep may have started after the transfer ended, when that was quicker than
                // the list's expand animation.
                fragment.revealAnimator?.cancel()
                fragment.binding.progressLayout.visibility = View.GONE
                fragment.binding.doneLayout.visibility = View.VISIBLE
                // Only receive mode changes the done text; in send mode doneText keeps whatever it
                // already shows.
                if (fragment.receiveMode) {
                    fragment.binding.doneText.setText(R.string.receive_successfully)
                }
            }
            else -> {
                val width = fragment.binding.searchLayout.measuredWidth
                fragment.binding.searchLayout.visibility = View.GONE
                fragment.binding.deviceLayout.visibility = View.VISIBLE
                fragment.binding.progressLayout.visibility = View.VISIBLE
                if (fragment.receiveMode) {
                    fragment.binding.modeText.setText(R.string.receive)
                }
                fragment.binding.hintView.visibility = View.GONE
                // Receive mode runs the value from 4/6 of the search width down to 0, and send
                // mode runs it from 0 up. With a measured width of 600 px that is 400 to 0 or 0 to
                // 400. The sweep restarts every second and repeats until it is cancelled.
                fragment.revealAnimator = if (fragment.receiveMode) {
                    ValueAnimator.ofFloat(width * 4f / 6f, 0f)
                } else {
                    ValueAnimator.ofFloat(0f, width * 4f / 6f)
                }.apply {
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    addUpdateListener(AnimatorUpdateHandler(fragment, kind = 1))
                    addListener(EmptyAnimatorListener())
                    duration = 1_000
                }
                fragment.revealAnimator!!.start()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationStart(animation: Animator) = Unit
}
