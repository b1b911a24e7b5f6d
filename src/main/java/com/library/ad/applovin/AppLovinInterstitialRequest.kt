/*
 * Loads an AppLovin MAX interstitial for the base request flow. performLoad resolves an Activity,
 * creates a MaxInterstitialAd wired to the shared listener, and starts loading. The listener
 * reports the outcome through requestSuccess or requestFailure, and sends click and close events
 * under key.
 */
package com.library.ad.applovin

import android.app.Activity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.library.ad.core.AdEventManager
import com.library.ad.core.BaseAdRequest
import com.library.ad.getMainHost

class AppLovinInterstitialRequest(adId: String) :
    BaseAdRequest<MaxInterstitialAd>(adId, AppLovinInterstitialView::class.java) {
    private var interstitialAd: MaxInterstitialAd? = null

    private val listener = object : MaxAdListener {
        override fun onAdClicked(ad: MaxAd) {
            AdEventManager.sendClickEvent(key)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        }

        override fun onAdDisplayed(ad: MaxAd) {
        }

        override fun onAdHidden(ad: MaxAd) {
            AdEventManager.sendCloseEvent(key)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // The field is cleared on failure, so a later onAdLoaded cannot hand on this failed
            // ad.
            interstitialAd = null
            requestFailure("network_failure", "Code:${error.code} Msg:${error.message}")
        }

        override fun onAdLoaded(ad: MaxAd) {
            // The field, not the MaxAd argument, is what the request hands on for
            // AppLovinInterstitialView to show.
            interstitialAd?.let {
                requestSuccess("network_success", it)
            }
        }
    }

    override fun performLoad(host: Activity?) {
        // Falls back to getMainHost when no host is passed; if both are null the request fails
        // before any ad object is created.
        val activity = host ?: getMainHost() ?: run {
            requestFailure("condition_failure", "宿主上下文为null")
            return
        }
        interstitialAd = MaxInterstitialAd(key, activity).apply {
            setListener(listener)
        }
        interstitialAd?.loadAd()
    }
}
