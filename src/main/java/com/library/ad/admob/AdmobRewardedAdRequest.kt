/*
 * Loads a rewarded ad through the BaseAdRequest lifecycle and reports requestSuccess or
 * requestFailure from RewardedAdLoadCallback. In debuggable builds the id handed to the base class
 * is replaced by the fixed test unit. performLoad loads by the base class's key with the
 * application context and ignores the passed activity.
 */
package com.library.ad.admob

import android.app.Activity
import app.core.AppState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.library.ad.core.BaseAdRequest

class AdmobRewardedAdRequest(unitId: String) : BaseAdRequest<RewardedAd>(if (AppState.isDebuggable()) "ca-app-pub-3940256099942544/5224354917" else unitId, AdmobRewardedAdView::class.java) {

    private val rewardedAdCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            requestFailure("network_failure", error.responseInfo)
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            // The this@ qualifier is needed because the callback's parameter has the same name and
            // would otherwise shadow the field.
            this@AdmobRewardedAdRequest.rewardedAd = rewardedAd
            requestSuccess("network_success", rewardedAd)
        }
    }

    private var rewardedAd: RewardedAd? = null

    override fun performLoad(activity: Activity?) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(AppState.appContext, key, adRequest, rewardedAdCallback)
    }
}
