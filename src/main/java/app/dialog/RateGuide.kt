/*
 * Keeps the rating-prompt state and shows the star-rating dialog. The show count, the last show
 * time and the rated flag are PropertyDelegate properties, and recordShow updates the first two
 * together. showRateGuide gives RateClickListener and RateDismissListener one shared BooleanRef,
 * so a dismissal is logged as a cancel only when Rate was not pressed.
 */
package app.dialog

import analytics.EventLogger
import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.common2.PropertyDelegate
import com.selletra.file.cleaner.R
import kotlin.jvm.internal.Ref
import app.rate.RateStore

object RateGuide {

    /**
     * Number of prompts shown so far, incremented by recordShow.
     */
    var rateGuideTimes: Int by PropertyDelegate(0)

    // 上次弹出评分弹框的时间
    var lastShowTime: Long by PropertyDelegate(0L)

    // 是否点击了评分按钮
    var isAlreadyRated: Boolean by PropertyDelegate(false)

    var rateStore: RateStore? = RateStore()

    // 记录弹出评分弹框的次数与时间
    fun recordShow() {
        rateGuideTimes += 1
        lastShowTime = System.currentTimeMillis()
    }

    fun showRateGuide(activity: Activity, threshold: Int, source: Any?) {
        // Starts true, meaning Rate has not been pressed; RateClickListener clears it.
        val ratedFlag = Ref.BooleanRef().apply { element = true }
        val container = View.inflate(activity, R.layout.widget_rating_bar, null)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(com.library.ad.R.string.rate_us)
            .setView(container)
            .setPositiveButton(com.library.ad.R.string.rate, RateClickListener(ratedFlag, container, threshold, activity, source))
            // Do nothing.
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnDismissListener(RateDismissListener(ratedFlag, source))
        // Outside taps do not close the dialog, so it closes only through its buttons or back.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // 弹出评分弹框
        EventLogger.logSimpleEvent("Show Rate Guide From " + source?.javaClass?.simpleName)
    }
}
