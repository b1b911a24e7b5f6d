/*
 * Logs a cancel when the rating dialog closes while the shared flag is still true, which means
 * Rate was never pressed, for example after Cancel or back.
 */
package app.dialog

import analytics.ClickTracker
import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class RateDismissListener(private val ratedFlag: Ref.BooleanRef, private val source: Any?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (ratedFlag.element) {
            source?.let { ClickTracker.trackClick(it, "Cancel Rate") }
        }
    }
}
