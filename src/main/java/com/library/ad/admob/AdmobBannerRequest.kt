/*
 * Loads a banner AdView for the given ad unit and size through the BaseAdRequest lifecycle.
 * performLoad builds the view, attaches requestListener, starts the load and keeps the view in
 * adView. The listener then reports requestSuccess with the view, or destroys it and reports
 * requestFailure.
 */
package com.library.ad.admob

import android.app.Activity
import app.core.AppState
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.library.ad.core.AdEventManager
import com.library.ad.core.BaseAdRequest

internal class AdmobBannerRequest(private val adId: String, private val adSize: AdSize = AdSize.MEDIUM_RECTANGLE) : BaseAdRequest<AdView>(adId, AdmobBannerView::class.java) {

    private val requestListener = object : AdListener() {

        override fun onAdFailedToLoad(e: LoadAdError) {
            adView?.destroy()
            requestFailure("network_failure", e.responseInfo)
        }

        override fun onAdLoaded() {
            adView?.let { view ->
                view.adListener = EventListener(key)
                requestSuccess("network_success", view)
            }
        }
    }

    private var adView: AdView? = null

    override fun performLoad(activity: Activity?) {
        val context = activity ?: AppState.appContext
        val adView = AdView(context)
        val request = AdRequest.Builder().build()
        adView.adUnitId = adId
        adView.setAdSize(adSize)
        adView.adListener = requestListener
        adView.loadAd(request)
        // The callbacks reach the view only through this field, using adView?, so nothing runs for
        // them while it is still null.
        this.adView = adView
    }

    class EventListener(private val key: String) : AdListener() {
        override fun onAdClicked() {
            AdEventManager.sendClickEvent(key)
        }

        override fun onAdOpened() {
            AdEventManager.sendClickEvent(key)
        }
    }
}
