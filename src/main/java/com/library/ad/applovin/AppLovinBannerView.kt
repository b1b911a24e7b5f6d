/*
 * Attaches a loaded MaxAdView to a container and ties its auto-refresh to the pause and resume
 * calls, destroying the ad view when the view is destroyed.
 */
package com.library.ad.applovin

import android.view.ViewGroup

import com.applovin.mediation.ads.MaxAdView
import com.library.ad.core.BaseAdView

/***
 *  类描述：AppLovin Banner广告视图实现
 */
class AppLovinBannerView : BaseAdView<MaxAdView>() {

    override fun onBind(group: ViewGroup?, adData: MaxAdView): Boolean {
        group ?: return false

        (adData.parent as? ViewGroup)?.removeView(adData)
        // The view was removed from any earlier parent just above, because addView throws on a
        // child that still has one.
        adData.startAutoRefresh()
        group.addView(adData)
        return true
    }

    override fun onPause(view: MaxAdView?) {
        view?.stopAutoRefresh()
    }

    override fun onResume(view: MaxAdView?) {
        view?.startAutoRefresh()
    }

    override fun onDestroyed(view: MaxAdView?) {
        view?.destroy()
        super.onDestroyed(view)
    }
}
