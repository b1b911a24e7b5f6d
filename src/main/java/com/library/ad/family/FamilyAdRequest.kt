/*
 * Serves a family ad through the common ad-request flow. Loading picks an uninstalled FamilyAd, at
 * random by default, and reports either success or a No fill failure without needing the network.
 */
package com.library.ad.family

import android.app.Activity
import com.library.ad.core.BaseAdRequest

/**
 * 家族广告请求
 * @param isRequestRandom 请求随机广告：是，多次进入可以发现不同的广告；否，按配置顺序返回第一个未安装的广告
 */
class FamilyAdRequest(
    private val isRequestRandom: Boolean = true
): BaseAdRequest<FamilyAd>(FamilyAd.currentFlag(), FamilyAdView::class.java) {
    override fun performLoad(activity: Activity?) {
        val ad = FamilyAd.request(isRequestRandom)
        // Both success and failure are reported directly inside performLoad, since the lookup
        // reads only local resources and install state.
        if (ad != null) {
            requestSuccess("network_success", ad)
            return
        }
        requestFailure("network_failure", "No fill")
    }

    override fun needNetwork(): Boolean {
        return false
    }
}
