/*
 * Offers preload, show and hasCache for rewarded ads on top of AdLoader. preload builds an
 * AdmobRewardedAdRequest with the given timeout and cache time (10 s and 10 min by default) and
 * starts it. show takes the cached ad and wires its click, close and reward events to Callback, or
 * calls onRewardedAdFailedToShow when nothing is cached or the ad fails to show. In debuggable
 * builds, show and hasCache look up the fixed test unit id instead of unitId.
 */
package com.library.ad.admob

import android.app.Activity
import app.core.AppState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.library.ad.core.AdLoader
import com.library.ad.core.RequestGlobalListener

object AdmobRewardedAd {

    fun preload(unitId: String, cacheTime: Long = 600_000, timeout: Long = 10_000, listener: RequestGlobalListener? = null) {
        val request = AdmobRewardedAdRequest(unitId).timeout(timeout).cacheTime(cacheTime)
        AdLoader.with(request).preload(listener)
    }

    fun show(unitId: String, activity: Activity, callback: Callback) {
        val ad = AdLoader.getCache(if (AppState.isDebuggable()) "ca-app-pub-3940256099942544/5224354917" else unitId) as RewardedAd?
        if (ad != null) {
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                // Clicks are reported to the caller as onRewardedAdOpened.
                override fun onAdClicked() {
                    callback.onRewardedAdOpened()
                }

                override fun onAdDismissedFullScreenContent() {
                    callback.onRewardedAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    callback.onRewardedAdFailedToShow()
                }
            }
            // The reward is passed on through its own listener, separately from the close callback
            // set above.
            ad.show(activity, OnUserEarnedRewardListener {
                callback.onUserEarnedReward(it)
            })
        } else {
            callback.onRewardedAdFailedToShow()
        }
    }

    fun hasCache(unitId: String): Boolean {
        // Debug builds use the test rewarded ad unit
        val preloadId = if (AppState.isDebuggable()) "ca-app-pub-3940256099942544/5224354917" else unitId
        return AdLoader.hasCache(preloadId)
    }

    interface Callback {
        fun onRewardedAdClosed()
        fun onUserEarnedReward(reward: RewardItem)
        fun onRewardedAdFailedToShow()
        fun onRewardedAdOpened()
    }
}
