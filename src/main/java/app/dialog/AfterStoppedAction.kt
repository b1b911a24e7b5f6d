/*
 * Marks the guide as rated when invoked; RateGuideDialog passes it to activityCallbackOnScreenOn.
 */
package app.dialog

import android.app.Activity

internal object AfterStoppedAction : (Activity) -> Unit {
    override fun invoke(p1: Activity) {
        RateGuide.isAlreadyRated = true
    }
}
