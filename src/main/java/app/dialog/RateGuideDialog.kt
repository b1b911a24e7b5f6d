/*
 * Shows a custom rate-us dialog that closes only through its two buttons. Back presses are refused
 * and shake the window instead, and outside taps are disabled. Both buttons go to onClick, which
 * always dismisses and tracks the click when a source is given. For the rate button it also opens
 * the store and defers marking the guide rated to AfterStoppedAction through activityCallbackOnScreenOn.
 * onCreate tints the rate button from the app's colorPrimary.
 */
package app.dialog

import analytics.ClickTracker
import analytics.EventLogger
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.content.res.ColorStateList
import app.common2.activityCallbackOnScreenOn
import app.common2.openOwnStore
import app.core.AppState
import app.core.BaseDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.selletra.file.cleaner.R

class RateGuideDialog(val activity: Activity, private val source: Any?) : BaseDialog(activity), View.OnClickListener {

    /**
     * Created on the first back press. The keyframes swing translationX through ±25, ±15 and ±6
     * pixels and end at 0, over 850 ms. NONE mode means the lazy value is not synchronized.
     */
    private val animatorLazy = lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(window?.decorView, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f).apply {
            duration = 850
        }
    }

    override fun canFinishOnTouchOutside(): Boolean {
        return false
    }

    override fun canBack(): Boolean {
        // A new shake starts only after the previous one ends, so repeated presses do not stack.
        // Returning false keeps the dialog open.
        if (!animatorLazy.value.isRunning) {
            animatorLazy.value.start()
        }
        return false
    }

    override fun onClick(v: View?) {
        // A null view counts as a cancel.
        if (v == null) {
            source?.let { ClickTracker.trackClick(it, "Cancel Rate") }
        } else {
            when (v.id) {
                R.id.rate_stars -> {
                    openOwnStore(activity)
                    // The rated flag is set through activityCallbackOnScreenOn instead of immediately.
                    activityCallbackOnScreenOn(activity, AfterStoppedAction)
                    source?.let { ClickTracker.trackClick(it, "Confirm Rate") }
                }

                else -> {
                    source?.let { ClickTracker.trackClick(it, "Cancel Rate") }
                }
            }
        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_rate_guide)

        val cancel = findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(this)

        // Try to use the primary color.
        val colorPrimaryId = context.resources.getIdentifier("colorPrimary", "color", context.packageName)
        // getResId returns 0 when no colorPrimary colour resource exists, and the fixed ARGB
        // fallback is used in that case.
        val color = if (colorPrimaryId != 0) ContextCompat.getColor(context, colorPrimaryId) else 0xFF008577.toInt()
        val rate = findViewById<TextView>(R.id.rate_stars)
        // The pressed state uses a shade darkened by 0.1, and the 0 entry covers every other state
        // with the base colour.
        rate.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()), intArrayOf(ColorUtils.blendARGB(color, 0xFF000000.toInt(), 0.1F), color)))
        rate.setOnClickListener(this)

        val description = findViewById<TextView>(R.id.description)
        // The description is formatted with the app's label, loaded from its ApplicationInfo.
        description.text = context.getString(
            R.string.dialog_rate_description,
            AppState.appContext.applicationInfo.loadLabel(AppState.appContext.packageManager).toString()
        )

        // The show event is logged only when a source was passed, and its name ends with the
        // source's class name.
        if (source != null) {
            EventLogger.logSimpleEvent("Show Rate Guide From " + source.javaClass.simpleName)
        }
    }

    /**
     * Overrides the BaseDialog dismiss hook with no action; click tracking already happens in
     * onClick.
     */
    override fun onDismiss(dialog: DialogInterface) {
    }
}
