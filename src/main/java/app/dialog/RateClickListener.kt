/*
 * Handles the Rate button of the dialog that RateGuide.showRateGuide builds. It reads the stars
 * from the inflated rating_bar and takes one of two paths: it opens the app's store page, or it
 * builds a feedback dialog whose OK button is a FeedbackListener. It shares a
 * BooleanRef with RateDismissListener, and clearing that flag here keeps the dismiss path from
 * logging a cancel. On either path the guide is marked as rated and a confirm click is tracked.
 */
package app.dialog

import analytics.ClickTracker
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.common2.dpToPxRounded
import app.common2.openOwnStore
import com.selletra.file.cleaner.R
import kotlin.jvm.internal.Ref

class RateClickListener(private val ratedFlag: Ref.BooleanRef, private val ratingView: View, private val threshold: Int, private val activity: Activity, private val source: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Cleared first because the dialog dismisses after this click, and RateDismissListener
        // would otherwise log a cancel.
        ratedFlag.element = false
        val ratingBar = ratingView.findViewById<RatingBar>(R.id.rating_bar)
        val rating = ratingBar.rating
        // The Float rating is compared with an Int threshold, so fractional stars count: with
        // threshold 4, a rating of 4.0 opens the store and 3.5 opens the feedback dialog.
        if (rating >= threshold) {
            // Rating reaches the threshold
            openOwnStore(activity)
        } else {
            // Rating below the threshold: ask for feedback
            val feedback = EditText(activity).apply {
                hint = activity.getString(R.string.feedback_hint)
                textSize = 14F
            }
            val container = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                val padding = 20.dpToPxRounded()
                setPadding(padding, padding, padding, padding)
            }
            val importantReminder = TextView(activity).apply {
                val padding = 2.dpToPxRounded()
                setPadding(padding, padding, padding, padding)
                textSize = 12F
                text = activity.getString(R.string.feedback_important)
            }
            container.addView(feedback)
            container.addView(importantReminder)

            // Attached before the dialog is shown, so it is in place for the first layout of the
            // feedback field.
            feedback.viewTreeObserver.addOnGlobalLayoutListener({ feedback.requestFocus() })

            // OK goes to FeedbackListener with the EditText as target. Cancel closes the
            // dialog with no action. Outside taps are disabled, so only the buttons or back close
            // it.
            AlertDialog.Builder(activity).setTitle(com.library.ad.R.string.feedback).setView(container)
                .setPositiveButton(android.R.string.ok, FeedbackListener(feedback))
                .setNegativeButton(android.R.string.cancel, null)
                .create().apply {
                    setCanceledOnTouchOutside(false)
                }.show()
        }
        // Set on both branches, so a rating below the threshold also counts as rated.
        RateGuide.isAlreadyRated = true
        source?.let { ClickTracker.trackClick(it, "Confirm Rate") }
    }
}
