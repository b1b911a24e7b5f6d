/*
 * Marks the guide as rated when invoked; RateGuideDialog passes it to activityCallbackOnScreenOn.
 */
package app.dialog

import android.app.Activity

internal object AfterStoppedAction : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        RateGuide.isAlreadyRated = true
    }
}
