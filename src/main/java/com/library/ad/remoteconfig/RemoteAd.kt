/*
 * Turns a remote JSON array of ad slot configs into ad requests and hands them to AdLoader for
 * preloading, showing or cache checks. Every public entry point goes through configToEntities. It
 * parses the array, applies debug-only overrides to each object, drops disabled or invalid entries
 * and yields AdEntity objects. configToRequests then maps those entities to network requests
 * through toRequest. The debug fields forceEnableSource and forceHighestPriority are shared state
 * read during every parse, so they must be set before a config is parsed to take effect.
 */
package com.library.ad.remoteconfig

import android.text.TextUtils
import android.view.ViewGroup
import app.core.AppState
import com.applovin.mediation.MaxAdFormat
import com.google.android.gms.ads.AdSize
import com.library.ad.admob.AdmobTestIds
import com.library.ad.core.AdEventListener
import com.library.ad.core.AdLoader
import com.library.ad.core.BaseAdRequest
import com.library.ad.core.BaseAdView
import com.library.ad.core.RequestGlobalListener
import com.library.ad.family.FamilyAdRequest
import app.common2.logDebug
import org.json.JSONArray
import org.json.JSONObject

/**
 * 远程广告配置
 */
object RemoteAd {

    //强制打开某些广告，主要是在DEBUG模式下使用
    val forceEnableSource: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Source name whose entries get priority 1000 in debuggable builds; optString never yields
     * null, so leaving this null boosts nothing.
     */
    var forceHighestPriority: String? = null


    /**
     * Mutates the JSON object in place before it becomes an AdEntity, so these overrides win over
     * the remote values; outside debuggable builds it does nothing.
     */
    private fun configForDebug(json: JSONObject) {
        if (AppState.isDebuggable) {
            val source = json.optString("source")
            // A source present in the map overrides its enable flag either way, e.g. {"am": false}
            // disables every am entry even when the remote config enables it.
            forceEnableSource[source]?.apply {
                logDebug("RemoteAd", "强制${if (this) "开启" else "关闭"}配置：json:$json")
                json.put("enable", this)
            }

            // With AdmobTestIds.forceEnable set, am entries get a fixed unit id chosen by type;
            // entries of any other type keep their unitId.
            if (source == "am" && AdmobTestIds.forceEnable) {
                when (json.optString("type")) {
                    "interstitial" -> json.put("unitId", "ca-app-pub-3940256099942544/1033173712")
                    "native" -> json.put("unitId", "ca-app-pub-3940256099942544/2247696110")
                    "banner" -> json.put("unitId", "ca-app-pub-3940256099942544/6300978111")
                }
            }
            if (source == forceHighestPriority) {
                json.put("priority", 1000)
            }
        }
    }

    /**
     * Returns null when config is null or not a JSON array, but an empty list when every entry is
     * disabled, invalid or fails to parse; isEnabled treats both results as disabled.
     */
    private fun configToEntities(config: String?): List<AdEntity>? {
        return config?.let {
            (try {
                JSONArray(it)
            } catch (e: Exception) {
                null
            })?.let { jsonArray ->
                val list = mutableListOf<AdEntity>()
                for (i in 0 until jsonArray.length()) {
                    // Each element has its own try, so one malformed entry is logged and skipped
                    // without losing the rest.
                    try {
                        val json = jsonArray.getJSONObject(i)
                        configForDebug(json)

                        //先看广告是否启用
                        if (!json.optBoolean("enable", true)) {
                            logDebug("RemoteAd", "配置未启用：$json")
                            continue
                        }

                        val entity = AdEntity(json)
                        // Entries that AdEntity reports invalid are dropped without a log, unlike
                        // parse failures.
                        if (entity.isValid()) {
                            list.add(entity)
                        }
                    } catch (e: Exception) {
                        logParseFailure(it, e)
                    }
                }
                list
            }
        }
    }

    private fun logParseFailure(config: String, e: Exception) {
        logDebug("RemoteAd", "配置解析失败：$config")
    }


    /**
     * Source/type pairs that toRequest does not support yield null and are skipped. A request that
     * throws is rethrown in debuggable builds and dropped otherwise. With family true, a
     * FamilyAdRequest with priority 0 is appended after the configured requests.
     */
    private fun configToRequests(
        config: String?,
        size: AdSize = AdSize.MEDIUM_RECTANGLE,
        alSize: MaxAdFormat = MaxAdFormat.BANNER,
        family: Boolean = false
    ): List<BaseAdRequest<*>> {
        val list = mutableListOf<BaseAdRequest<*>>()
        configToEntities(config)?.forEach {
            try {
                val request = it.toRequest(size, alSize)
                if (request != null) {
                    list.add(request)
                }
            } catch (e: Exception) {
                if (AppState.isDebuggable) {
                    throw e
                }
            }
        }
        if (family) {
            list.add(FamilyAdRequest().priority(0))
        }

        return list
    }

    /**
     * Passes no family flag, so an empty or fully filtered config preloads nothing.
     */
    fun preloadConfig(
        config: String?,
        amSize: AdSize = AdSize.MEDIUM_RECTANGLE,
        alSize: MaxAdFormat = MaxAdFormat.BANNER
    ) {
        val list = configToRequests(config, amSize, alSize)
        if (list.isEmpty()) return
        AdLoader.with(*list.toTypedArray()).preload()
    }

    fun loadConfig(
        config: String?,
        amSize: AdSize = AdSize.MEDIUM_RECTANGLE,
        alSize: MaxAdFormat = MaxAdFormat.BANNER,
        adContainer: ViewGroup,
        frameConfig: BaseAdView.FrameConfig? = BaseAdView.FrameConfig(),
        globalListener: RequestGlobalListener? = null,
        listener: AdEventListener? = null,
        defaultShow: Boolean = false
    ) {
        // defaultShow is passed as family, so when it is true the list is never empty; the early
        // return only fires when it is false and nothing valid was configured.
        val list = configToRequests(config, amSize, alSize, defaultShow)
        if (list.isEmpty()) return
        AdLoader.with(*list.toTypedArray()).show(frameConfig, adContainer, globalListener, listener)
    }

    /**
     * Shows from cache only. It collects the non-empty unit ids, and as soon as any one of them is
     * cached it passes all the ids, in config order, to AdLoader. Otherwise it shows a
     * FamilyAdRequest when defaultShow is true and does nothing when it is false.
     */
    fun showConfig(
        jsonConfig: String,
        container: ViewGroup?,
        frameConfig: BaseAdView.FrameConfig? = BaseAdView.FrameConfig(),
        globalListener: RequestGlobalListener? = null,
        listener: AdEventListener? = null,
        defaultShow: Boolean = false
    ) {
        val unitIds: MutableList<String> = mutableListOf()
        configToEntities(jsonConfig)?.forEach {
            it.unitId.takeIf { unitId -> !TextUtils.isEmpty(unitId) }?.apply {
                unitIds.add(this)
            }
        }
        if (unitIds.isNotEmpty()) {
            for (id in unitIds) {
                if (AdLoader.hasCache(id)) {
                    AdLoader.with(*unitIds.toTypedArray()).show(frameConfig, container, globalListener, listener)
                    return
                }
            }
        }

        if (defaultShow) {
            AdLoader.with(FamilyAdRequest()).show(frameConfig, container, globalListener, listener)
        }
    }

    /**
     * 是否有某个json配置缓存
     */
    fun hasCacheConfig(jsonConfig: String): Boolean {
        // Returns true at the first entry with a non-empty unit id that AdLoader has cached;
        // source and type are not checked here.
        configToEntities(jsonConfig)?.forEach {
            if (!TextUtils.isEmpty(it.unitId)) {
                if (AdLoader.hasCache(it.unitId!!)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否是启用的
     */
    fun isEnabled(jsonConfig: String): Boolean {
        // A null parse result (null or malformed text) and a list with no valid enabled entries
        // both count as disabled.
        return !configToEntities(jsonConfig).isNullOrEmpty()
    }

}
