/*
 * Parses a JSON config string and, when it is enabled and has a unitId, builds an AdmobOpenAd or
 * an AppLovinOpenAd and registers it for activity lifecycle callbacks on the app context. A
 * missing type counts as "am", which picks the AdmobOpenAd. hasInit is set only after
 * registration, so later calls do nothing, and calls also do nothing while AdUtil.forbiddenAd() is
 * true. In debuggable builds a non-empty forceEnableType overrides the config's enable and type,
 * so it must be filled before config runs.
 */
package com.library.ad.remoteconfig

import android.graphics.drawable.Drawable
import com.library.ad.AdUtil
import com.library.ad.admob.AdmobOpenAd
import com.library.ad.applovin.AppLovinOpenAd
import app.common2.logDebug
import app.core.AppState
import org.json.JSONException
import org.json.JSONObject

object AppOpenAd {
    private var hasInit = false

    interface IForceStopLoadingUI {
        fun forceStopLoading()
    }

    val forceEnableType: MutableMap<String, Boolean> by lazy { mutableMapOf() }

    @Throws(JSONException::class)
    fun config(
        loadingDrawable: Drawable,
        adConfig: String,
        vararg excludeClasses: Class<*>
    ) {
        logDebug("AppOpenAd", "adConfig=$adConfig")
        if (AdUtil.forbiddenAd() || hasInit) return
        var json: JSONObject? = null
        try {
            json = JSONObject(adConfig)
        } catch (ignored: Exception) {
        }
        // A malformed string is caught and config returns without setting hasInit, so a later call
        // can try again.
        if (json == null) return
        val enable = if (AppState.isDebuggable && forceEnableType.isNotEmpty()) {
            val am = forceEnableType["am"]
            val al = forceEnableType["al"]
            logDebug("AppOpenAd", "Debug启用了强制配置am:$am al:$al")
            // Throws IllegalArgumentException when both flags are true.
            require(!(am == true && al == true)) { "AppOpenAd配置错误，am和al不能同时启用，请检查配置" }
            if (am == true) {
                json.put("type", "am")
            }
            if (al == true) {
                json.put("type", "al")
            }
            // A map that holds only false values disables the ad.
            am == true || al == true
        } else {
            json.optBoolean("enable", AppState.isDebuggable)
        }
        val unitId = json.optString("unitId")
        if (!enable) return
        if (unitId.isNullOrEmpty()) return
        val isAm = "am" == json.optString("type", "am")
        // Minutes become milliseconds below: the default 210 gives 210*60*1000 = 12,600,000.
        val intervalMinute = json.optInt("intervalMinute", 210)
        val cacheMinute = json.optInt("cacheMinute", 240)
        logDebug("AppOpenAd", "unitId=$unitId cacheTime=$cacheMinute isTypeAm=$isAm")
        val openAd = if (isAm) {
            AdmobOpenAd(
                loadingDrawable,
                if (AppState.isDebuggable) "ca-app-pub-3940256099942544/3419835294" else unitId,
                intervalMinute * 60 * 1000L,
                cacheMinute * 60 * 1000L,
                excludeClasses
            )
        } else {
            AppLovinOpenAd(
                loadingDrawable,
                unitId,
                intervalMinute * 60 * 1000L,
                cacheMinute * 60 * 1000L,
                excludeClasses
            )
        }
        hasInit = true
        AppState.appContext.registerActivityLifecycleCallbacks(openAd)
    }
}
