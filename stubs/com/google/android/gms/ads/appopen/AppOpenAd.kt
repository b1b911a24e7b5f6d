/* Stand-in for the AdMob app-open API (see com/google/android/gms/ads/Ads.kt). */
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.StandIn

class AppOpenAd private constructor(val adUnitId: String) {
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

    open class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(error: LoadAdError) {}
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            StandIn.post {
                if (StandIn.isValidUnit(adUnitId)) callback.onAdLoaded(AppOpenAd(adUnitId))
                else callback.onAdFailedToLoad(StandIn.invalid())
            }
        }
    }
}
