/*
 * When the attached animation ends, shows the junk-clean result on the activity with the byte
 * count passed in at construction.
 */
package app.ui.callbacks

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity

class MireRiaAnimationEndListener(
    private val activity: MireRiaResultActivity,
    private val cleanedBytes: Long,
    tag: String
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.showResult(cleanedBytes)
    }
}
