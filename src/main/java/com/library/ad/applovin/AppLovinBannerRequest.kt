/*
 * Loads an AppLovin MAX banner or MREC view for the base request flow. performLoad resolves an
 * Activity, builds a MaxAdView wired to the shared listener, sizes and configures it, then starts
 * loading. The listener later reports the outcome through requestSuccess or requestFailure, and
 * sends clicks to AdEventManager under key. The adView field links the two steps: it holds the
 * view that a successful load hands on.
 */
package com.library.ad.applovin

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.library.ad.core.AdEventManager
import com.library.ad.core.BaseAdRequest
import com.library.ad.getMainHost
import app.common2.dpToPxRounded
import app.common2.logDebug

class AppLovinBannerRequest(unitId: String, private val isMrec: Boolean) :
    BaseAdRequest<MaxAdView>(unitId, AppLovinBannerView::class.java)
{
    private var adView: MaxAdView? = null

    private val listener = object : MaxAdViewAdListener {
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            requestFailure("network_failure", "Code:${error.code} Msg:${error.message}")
        }

        override fun onAdLoaded(ad: MaxAd) {
            // What is handed on is the adView field, not the MaxAd argument, so nothing is
            // reported as success if adView is null.
            adView?.let {
                requestSuccess("network_success", it)
            }
            logDebug("AppLovinBannerRequest", "MaxAd:$ad")
        }

        override fun onAdDisplayed(ad: MaxAd) {}
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
        override fun onAdHidden(ad: MaxAd) {}
        override fun onAdClicked(ad: MaxAd) {
            AdEventManager.sendClickEvent(key)
        }

        override fun onAdExpanded(ad: MaxAd) {}
        override fun onAdCollapsed(ad: MaxAd) {}
    }

    override fun performLoad(host: Activity?) {
        // Falls back to getMainHost when no host is passed; if both are null the request fails and
        // no view is built.
        val activity = host ?: getMainHost() ?: run {
            requestFailure("condition_failure", "宿主上下文为null")
            return
        }

        adView = if (isMrec) {
            MaxAdView(key, MaxAdFormat.MREC, activity)
        } else {
            MaxAdView(key, activity)
        }.apply {
            setListener(listener)
        }

        // 设置布局参数
        val width = if (isMrec) 300.dpToPxRounded() else ViewGroup.LayoutParams.MATCH_PARENT
        // The MREC height is a fixed 250 and the banner height comes from the adaptive size. Both
        // are dp values converted on the next line. The MREC width of 300 dp is converted here,
        // while MATCH_PARENT is passed through unchanged.
        val height = if (isMrec) 250 else MaxAdFormat.BANNER.getAdaptiveSize(activity).height

        adView?.layoutParams = FrameLayout.LayoutParams(width, height.dpToPxRounded())

        // Only plain banners ask for adaptive sizing, matching the adaptive height computed above.
        if (!isMrec) {
            adView?.setExtraParameter("adaptive_banner", "true")
        }

        adView?.setGravity(Gravity.CENTER)

        // The result arrives later through listener, not as a return value.
        adView?.loadAd()
    }
}
