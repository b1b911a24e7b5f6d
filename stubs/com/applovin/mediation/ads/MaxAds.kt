/* Stand-in for AppLovin MAX ad objects (see com/applovin/mediation/Max.kt). */
package com.applovin.mediation.ads

import android.app.Activity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.StandIn

private val unitPattern = Regex("[0-9a-fA-F]{16}")

private class Ad(override val adUnitId: String) : MaxAd

private class Error(override val code: Int, override val message: String) : MaxError

/** Loads after a main-thread post; fails for a malformed unit id, as the SDK does. */
private fun load(unitId: String, listener: MaxAdListener?, onLoaded: () -> Unit) = StandIn.post {
    if (unitPattern.matches(unitId)) {
        onLoaded()
        listener?.onAdLoaded(Ad(unitId))
    } else listener?.onAdLoadFailed(unitId, Error(-1, "Invalid ad unit id"))
}

class MaxAdView(private val adUnitId: String, private val format: MaxAdFormat, private val activity: Activity) :
    FrameLayout(activity) {
    constructor(adUnitId: String, activity: Activity) : this(adUnitId, MaxAdFormat.BANNER, activity)

    private var listener: MaxAdViewAdListener? = null

    fun setListener(listener: MaxAdViewAdListener) {
        this.listener = listener
    }

    /**
     * Both this and setGravity are ignored here, whereas MAX applies the parameter and the
     * banner's gravity.
     */
    fun setExtraParameter(key: String, value: String) {}

    fun setGravity(gravity: Int) {}

    fun loadAd() = load(adUnitId, listener) {
        removeAllViews()
        addView(StandIn.placeholder(context, "Ad"), LayoutParams(-1, -1))
        setOnClickListener { listener?.onAdClicked(Ad(adUnitId)) }
    }

    /**
     * No refresh happens in this stub, unlike MAX banners, which reload on a timer until stopped.
     */
    fun startAutoRefresh() {}

    fun stopAutoRefresh() {}

    fun destroy() {
        removeAllViews()
    }
}

/** Full-screen ad shared by the interstitial and app-open stand-ins. */
open class MaxFullscreenAd(private val adUnitId: String, private val activity: () -> Activity?) {
    private var listener: MaxAdListener? = null
    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() = load(adUnitId, listener) { isReady = true }

    fun showAd() {
        val host = activity() ?: return
        if (!isReady) return
        isReady = false
        val ad = Ad(adUnitId)
        StandIn.showFullScreen(host, { listener?.onAdDisplayed(ad) }, { listener?.onAdClicked(ad) }, { listener?.onAdHidden(ad) })
    }
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId, { activity })

class MaxAppOpenAd(adUnitId: String, sdk: AppLovinSdk) : MaxFullscreenAd(adUnitId, { sdk.currentActivity })
