/*
 * Loads a full-screen interstitial for adId through the BaseAdRequest lifecycle, always with the
 * application context rather than the passed activity. requestListener stores the result in
 * interstitialAd and reports requestSuccess or requestFailure.
 */
package com.library.ad.admob

import android.app.Activity
import app.core.AppState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.library.ad.core.AdEventManager
import com.library.ad.core.BaseAdRequest

class AdmobInterstitialRequest(private val adId: String) : BaseAdRequest<InterstitialAd>(adId, AdmobInterstitialView::class.java) {

    private val requestListener = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(e: LoadAdError) {
            interstitialAd = null
            requestFailure("network_failure", e.responseInfo)
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            interstitialAd = ad
            // The callback is installed before requestSuccess, so it is already in place by the
            // time anything is given the ad to show.
            interstitialAd?.fullScreenContentCallback = EventListener(key)
            requestSuccess("network_success", ad)
        }
    }

    private var interstitialAd: InterstitialAd? = null

    override fun performLoad(activity: Activity?) {
        val request = AdRequest.Builder().build()
        InterstitialAd.load(AppState.appContext, adId, request, requestListener)
    }

    /**
     * Maps the full-screen callbacks onto AdEventManager: clicks become click events, the ad
     * appearing becomes a show event, and dismissal becomes a close event, all under key.
     */
    class EventListener(private val key: String) : FullScreenContentCallback() {
        override fun onAdClicked() {
            AdEventManager.sendClickEvent(key)
        }

        override fun onAdShowedFullScreenContent() {
            AdEventManager.sendShowEvent(key)
        }

        override fun onAdDismissedFullScreenContent() {
            AdEventManager.sendCloseEvent(key)
        }
    }
}
