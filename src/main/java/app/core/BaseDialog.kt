/*
 * Base for app dialogs that sizes and styles its window once, at construction, from overridable
 * hooks, then registers itself as its own dismiss listener on show. Subclasses must supply
 * canFinishOnTouchOutside and onDismiss and may override the other hooks.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.FloatRange
import androidx.annotation.StyleRes
import com.library.ad.R

abstract class BaseDialog(context: Activity) : Dialog(context, R.style.Custom_Dialog),
    DialogInterface.OnDismissListener {
    /**
     * These hooks run inside the base constructor, so overrides must not read subclass properties,
     * which are not initialized yet. Width is the screen width minus the margin on both sides:
     * 1080 px with a margin of 24 gives 1080 - 48 = 1032.
     */
    init {
        val width =
            AppState.appContext.resources.displayMetrics.widthPixels - (horizontalMargin() shl 1)
        window?.apply {
            setLayout(width, if (fullScreen()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(gravity())
            setFormat(format())
            setWindowAnimations(animation())
            setDimAmount(dimAmount())
        }
        setCanceledOnTouchOutside(canFinishOnTouchOutside())
    }

    @StyleRes
    open fun animation(): Int {
        return android.R.style.Animation_Dialog
    }

    open fun horizontalMargin(): Int {
        return 0
    }

    abstract fun canFinishOnTouchOutside(): Boolean

    @FloatRange(from = 0.0, to = 1.0)
    open fun dimAmount(): Float {
        return 0.6f
    }

    open fun gravity(): Int {
        return Gravity.CENTER
    }

    open fun fullScreen(): Boolean {
        return false
    }

    open fun format(): Int {
        return PixelFormat.TRANSLUCENT
    }

    open fun canBack(): Boolean {
        return true
    }

    /**
     * Returning false from canBack swallows the back press without dismissing the dialog.
     */
    override fun onBackPressed() {
        if (canBack()) super.onBackPressed()
    }

    open fun onShow() {
    }

    override fun show() {
        super.show()
        // The listener is set only after super.show returns, and onShow runs last.
        setOnDismissListener(this)
        onShow()
    }

}
