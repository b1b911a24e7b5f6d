/*
 * Binds a loaded banner AdView into a container and passes pause, resume and destroy on to it.
 */
package com.library.ad.admob

import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.library.ad.core.BaseAdView

class AdmobBannerView : BaseAdView<AdView>() {
    override fun onBind(container: ViewGroup?, adData: AdView): Boolean {
        // A view can have only one parent, so it is detached from any previous one before being
        // added. A null container binds nothing and returns false.
        if (container != null) {
            val adParent = adData.parent
            if (adParent is ViewGroup) {
                adParent.removeView(adData)
            }
            container.addView(adData)
            return true
        }
        return false
    }

    override fun onPause(adView: AdView?) {
        adView?.pause()
    }

    override fun onResume(adView: AdView?) {
        adView?.resume()
    }

    override fun onDestroyed(adView: AdView?) {
        adView?.destroy()
        super.onDestroyed(adView)
    }

}
