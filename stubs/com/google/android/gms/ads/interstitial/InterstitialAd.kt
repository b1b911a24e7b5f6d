/* Stand-in for the AdMob interstitial API (see com/google/android/gms/ads/Ads.kt). */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.StandIn

open class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(e: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Each call opens a new dialog, so one ad can be shown again and again; the SDK shows an ad
     * once and reports a repeat through onAdFailedToShowFullScreenContent.
     */
    fun show(activity: Activity) {
        StandIn.showFullScreen(activity,
            { fullScreenContentCallback?.onAdShowedFullScreenContent() },
            { fullScreenContentCallback?.onAdClicked() },
            { fullScreenContentCallback?.onAdDismissedFullScreenContent() })
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            StandIn.post {
                if (StandIn.isValidUnit(adUnitId)) callback.onAdLoaded(InterstitialAd(adUnitId))
                else callback.onAdFailedToLoad(StandIn.invalid())
            }
        }
    }
}
