/*
 * Binds a rewarded ad by always declining: onBind ignores its arguments and returns false.
 */
package com.library.ad.admob

import android.view.ViewGroup

import com.google.android.gms.ads.rewarded.RewardedAd
import com.library.ad.core.BaseAdView

class AdmobRewardedAdView : BaseAdView<RewardedAd>() {
    override fun onBind(group: ViewGroup?, adData: RewardedAd): Boolean {
        return false
    }

}
