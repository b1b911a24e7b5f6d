/*
 * Supplies the JSON-backed property delegate that reads a field by its property name. It also maps
 * a parsed AdEntity to a concrete AdMob or AppLovin request based on its source and type strings.
 */
@file:JvmName("RemoteAdKt")

package com.library.ad.remoteconfig

import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.ads.AdSize
import com.library.ad.admob.AdmobBannerRequest
import com.library.ad.admob.AdmobInterstitialRequest
import com.library.ad.applovin.AppLovinBannerRequest
import com.library.ad.applovin.AppLovinInterstitialRequest
import com.library.ad.core.BaseAdRequest
import org.json.JSONObject
import kotlin.reflect.KProperty

/**
 * 按属性名从json中取值
 */
inline operator fun <reified V> JSONObject.getValue(thisRef: Any?, property: KProperty<*>): V {
    // A missing key gives null, which fails the cast when V is non-null; a value of another JSON
    // type also fails the cast.
    return opt(property.name) as V
}

/**
 * Only am or al combined with banner or interstitial produce a request; any other combination
 * returns null, which callers skip. The entity's priority is applied to the request built.
 */
fun AdEntity.toRequest(
    amSize: AdSize = AdSize.MEDIUM_RECTANGLE,
    alSize: MaxAdFormat = MaxAdFormat.MREC
): BaseAdRequest<*>? {
    val request = when (source) {
        "am" -> {
            when (type) {
                "banner" -> AdmobBannerRequest(unitId, amSize)
                "interstitial" -> AdmobInterstitialRequest(unitId)

                else -> null
            }
        }

        "al" -> {
            // AppLovin banners take a flag rather than a size: it is true only when alSize is
            // MREC, so the BANNER default passed from RemoteAd gives false.
            when (type) {
                "banner" -> AppLovinBannerRequest(unitId, alSize == MaxAdFormat.MREC)
                "interstitial" -> AppLovinInterstitialRequest(unitId)

                else -> null
            }
        }

        else -> null
    }
    return request?.priority(priority)
}
