/*
 * Shows a loaded interstitial over the activity found from the container, or over getMainHost()
 * when there is no container or no activity, and returns false if neither yields an activity.
 */
package com.library.ad.admob

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.library.ad.core.BaseAdView
import com.library.ad.getMainHost
import app.common2.findActivity

class AdmobInterstitialView : BaseAdView<InterstitialAd>() {

    override fun onBind(container: ViewGroup?, adData: InterstitialAd): Boolean {
        val activity: Activity? = container?.findActivity() ?: getMainHost()
        if (activity != null) {
            adData.show(activity)
            return true
        }
        return false
    }
}
