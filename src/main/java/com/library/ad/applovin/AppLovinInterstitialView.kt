/*
 * Shows a loaded interstitial full screen and ignores the container; binding fails while the ad is
 * not ready.
 */
package com.library.ad.applovin

import android.view.ViewGroup

import com.applovin.mediation.ads.MaxInterstitialAd
import com.library.ad.core.BaseAdView

class AppLovinInterstitialView: BaseAdView<MaxInterstitialAd>() {
    override fun onBind(group: ViewGroup?, adData: MaxInterstitialAd): Boolean {
        if (!adData.isReady) return false
        adData.showAd()
        return true
    }
}
