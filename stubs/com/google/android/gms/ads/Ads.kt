/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served by any registry this build
 * uses. Only the members the app calls. There is no ad server: a well-formed unit id
 * ("ca-app-pub-<digits>/<digits>") loads at once on the main thread and shows as a plain
 * placeholder view; any other id fails with ERROR_CODE_INVALID_REQUEST, as the real SDK does.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INVALID_REQUEST = 1
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val FULL_BANNER = AdSize(468, 60)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        /** Adaptive banner: the given width with the SDK's usual height ratio (at least 50 dp). */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, maxOf(50, width * 50 / 320))
    }
}

class LoadAdError(val code: Int, val message: String, val responseInfo: String? = null)

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(e: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdOpened() {}
}

open class AdError(val code: Int, val message: String)

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

/** A banner: shows a placeholder of its size once loaded; a tap is a click. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    private var size = AdSize.BANNER
    private var isDestroyed = false

    fun setAdSize(size: AdSize) {
        this.size = size
    }

    fun loadAd(request: AdRequest) {
        StandIn.post {
            if (isDestroyed) return@post
            if (!StandIn.isValidUnit(adUnitId)) {
                adListener?.onAdFailedToLoad(StandIn.invalid())
                return@post
            }
            removeAllViews()
            val density = resources.displayMetrics.density
            addView(StandIn.placeholder(context, "Ad"), LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
            setOnClickListener { adListener?.onAdClicked(); adListener?.onAdOpened() }
            adListener?.onAdLoaded()
        }
    }

    fun pause() {}
    fun resume() {}
    fun destroy() {
        isDestroyed = true
        removeAllViews()
    }
}

/** Shared by the stand-ins of this SDK (and of AppLovin's): fill rule and plain ad views. */
object StandIn {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val unitPattern = Regex("ca-app-pub-\\d+/\\d+")

    fun post(r: () -> Unit) {
        handler.post(r)
    }

    fun isValidUnit(id: String?) = id != null && unitPattern.matches(id)

    fun invalid() = LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID")

    fun placeholder(context: Context, text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(0xFFFFE082.toInt())
    }

    /** A full-screen ad: a dialog with the ad and a Close button; onShow/onClick/onClose as the SDK reports them. */
    fun showFullScreen(activity: Activity, onShow: () -> Unit, onClick: () -> Unit, onClose: () -> Unit): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val ad = placeholder(activity, "Ad").apply { setOnClickListener { onClick() } }
        val close = Button(activity).apply { text = "Close"; setOnClickListener { dialog.dismiss() } }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(close)
            addView(ad, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        dialog.setCancelable(false)
        dialog.setOnDismissListener { onClose() }
        dialog.show()
        onShow()
        return dialog
    }
}
