/*
 * Attaches an ad view to a host ViewGroup and reports when it becomes visible and when its screen
 * goes through lifecycle changes. bindData stores the key and data, adds an AdContainer to the
 * host in place of an earlier bind's, optionally centers and frames it, then hands it to the
 * subclass's onBind. The container sends one show event once it is on screen, forwards lifecycle
 * and window focus events to the overridable hooks, and empties itself when ads must be cleared.
 */
package com.library.ad.core

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common2.dpToPxRounded
import app.common2.findActivity
import app.common2.logDebug
import app.common2.findFragmentActivity
import androidx.core.content.ContextCompat
import app.billing.ui.BillingManager
import app.core.AppState
import com.library.ad.R

abstract class BaseAdView<AdData> {

    internal var extra: String? = null

    var adData: AdData? = null
        private set

    var key: String? = null
        private set

    private var boundContainer: AdContainer? = null

    companion object {
        /**
         * When this returns true as a container gains window focus, the container removes its
         * views and hides, the same as for premium users.
         */
        var globalNeedClearAds: ((ClearAdsCheck) -> Boolean)? = null

        /** The screens made to show ads, by simple class name; the app keeps their ads. */
        val RETAIN_AD_EXCEPTION_LIST = listOf(
            "MainActivity", "MireRiaResultActivity", "LargeFileActivity", "AppManagerActivity", "SettingsActivity"
        )
    }

    /** What the clear-ads rule is asked about: the activity showing the ad. */
    class ClearAdsCheck(val activity: Activity) {
        /** Whole days since the app was installed. */
        fun installDays(): Int = activity.packageManager.getPackageInfo(activity.packageName, 0)
            .let { ((System.currentTimeMillis() - it.firstInstallTime) / DateUtils.DAY_IN_MILLIS).toInt() }

        /** Logs one input of the rule and passes its value on. */
        fun addInfo(key: String, value: Boolean): Boolean {
            logDebug("MyAdLoader", "clear ads $key=$value ${activity.javaClass.simpleName}")
            return value
        }
    }

    /**
     * When true, bindData makes the container wrap its content and centers it in the host.
     */
    open val viewWrapped = true

    inner class AdContainer constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : FrameLayout(context, attrs) {

        /**
         * Set to true on the first passing check and never reset, so each container sends at most
         * one show event.
         */
        private var shown = false

        private var observer: LifecycleEventObserver? = null

        init {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The first layout gives a real screen position, and the listener then removes
                    // itself so later layouts do not check again.
                    checkShown()
                    removeOnLayoutChangeListener(this)
                }
            })
            viewTreeObserver.addOnScrollChangedListener(object :
                ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    checkShown()
                    if (shown) {
                        viewTreeObserver.removeOnScrollChangedListener(this)
                    }
                }
            })
            // Each event is passed on with whatever adData holds at that moment; if no activity is
            // found here, these hooks are never called by the container.
            findFragmentActivity()?.lifecycle?.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> onResume(adData)

                        Lifecycle.Event.ON_PAUSE -> onPause(adData)

                        Lifecycle.Event.ON_DESTROY -> onDestroyed(adData)

                        else -> Unit
                    }
                }
            }.also { observer = it })
        }

        /** Takes the container out of its host and off the screen's lifecycle. */
        fun release() {
            observer?.let { findFragmentActivity()?.lifecycle?.removeObserver(it) }
            (parent as? ViewGroup)?.removeView(this)
        }

        fun checkShown() {
            if (shown) return
            val arr = IntArray(2)
            getLocationOnScreen(arr)
            // The container counts as shown when its top edge is within the display height: with
            // heightPixels 1920, y 1800 is shown, while y 2000 waits for a scroll.
            shown = arr[1] <= AppState.appContext.resources.displayMetrics.heightPixels
            if (shown) {
                onAdShown()
            }
        }

        override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
            super.onWindowFocusChanged(hasWindowFocus)
            this@BaseAdView.onWindowFocusChanged(hasWindowFocus, adData)
            if (hasWindowFocus) {
                // Premium state or a global clear request empties and hides the container and
                // skips the frame check below.
                if (BillingManager.isPurchased ||
                    findActivity()?.let { globalNeedClearAds?.invoke(ClearAdsCheck(it)) } == true
                ) {
                    removeAllViews()
                    visibility = GONE
                    return
                }
                if (childCount == 0) {
                    background = null
                    return
                }
                // The return inside repeat leaves the whole method, so the frame background stays
                // only if at least one child is visible.
                repeat(childCount) {
                    val child = getChildAt(it) ?: throw IndexOutOfBoundsException()
                    if (child.isVisible) {
                        return
                    }
                }
                background = null
            }
        }
    }

    open fun onResume(data: AdData?) = Unit

    open fun onPause(data: AdData?) = Unit

    open fun onWindowFocusChanged(hasFocus: Boolean, data: AdData?) = Unit

    private fun onAdShown() {
        AdEventManager.sendShowEvent(key)
    }

    open fun onDestroyed(data: AdData?) {
        AdEventManager.sendCloseEvent(key)
    }

    /**
     * Ends this bind when another one goes into its host: its ad is destroyed unless it is bound
     * again, and no close is sent for a key whose listener the new bind takes over.
     */
    private fun release(nextKey: String, nextData: Any?) {
        boundContainer?.release()
        if (key == nextKey) key = null
        if (adData !== nextData) onDestroyed(adData)
    }

    /**
     * @return true - 绑定数据成功
     */
    abstract fun onBind(container: ViewGroup?, data: AdData): Boolean

    /**
     * @return true - fill 成功
     */
    internal open fun bindData(container: ViewGroup?, key: String, data: AdData, config: FrameConfig?): Boolean {
        // The key and data are set before the container exists, because its listeners and the show
        // and close events read them.
        this.key = key
        this.adData = data

        // With a null container, no AdContainer is made and onBind receives null.
        val adContainer = container?.let {
            // A host shows its latest bind only, so an earlier bind there ends first.
            (it.getTag(R.id.ad_view) as? BaseAdView<*>)?.release(key, data)
            AdContainer(it.context).also { view ->
                boundContainer = view
                it.setTag(R.id.ad_view, this)
                it.addView(view)

                if (viewWrapped) {
                    view.layoutParams.apply {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        if (this is FrameLayout.LayoutParams) {
                            gravity = Gravity.CENTER
                        } else if (it is LinearLayout) {
                            it.gravity = Gravity.CENTER
                        }
                    }
                }

                config?.let {
                    // The horizontal size pads the left and right sides and the vertical size pads
                    // the top and bottom, but the stroke width uses only the vertical padding, so
                    // Pair(2, 4) draws a stroke as thick as the top padding.
                    val (hSize, vSize) = it.frameSizeDp
                    val color = it.frameColor
                    val hPadding = hSize.dpToPxRounded()
                    val vPadding = vSize.dpToPxRounded()
                    view.setPadding(hPadding, vPadding, hPadding, vPadding)
                    GradientDrawable().apply {
                        setStroke(vPadding, color)
                        cornerRadius = it.frameRadius.dpToPxRounded().toFloat()
                        view.background = this
                    }
                }
            }
        }

        return onBind(adContainer, data)
    }

    data class FrameConfig(
        val frameSizeDp: Pair<Int, Int> = Pair(2, 2),
        @ColorInt val frameColor: Int = ContextCompat.getColor(AppState.appContext, R.color.colorAdBorder),
        val frameRadius: Int = 0,
    )
}
