/*
 * Public entry point that wraps the internal cache and builds request managers for one or more ad
 * requests or keys.
 */
package com.library.ad.core

import android.text.TextUtils

/** 装载广告Request */
object AdLoader {
    const val TAG = "MyAdLoader"

    fun clearCache() {
        AdCache.clear()
    }

    /** 取出某广告的缓存 */
    @Suppress("UNCHECKED_CAST")
    fun <AdData> getCache(adKey: String): AdData? {
        // Reading the cache goes through into with no parent, which counts as a show, so a
        // resource with a show limit of 1 becomes unavailable after one read.
        return AdCache.get(adKey)?.takeIf { it.isAvail() }?.run {
            into(null, null)
            return data as AdData
        }
    }

    fun hasCache(adKey: String): Boolean {
        return AdCache.isAvail(adKey)
    }

    fun removeCache(adKey: String) {
        AdCache.remove(adKey)
    }

    /**
     * 根据一系列请求构造一个请求管理器，已有同一批请求的管理器时复用它
     */
    fun with(vararg adRequests: BaseAdRequest<*>): RequestManager {
        val keys = mutableListOf<String>().run {
            for (adRequest in adRequests) {
                add(adRequest.key)
            }
            this
        }
        // Keys "a" and "b" give the lookup key "a_b".
        return ObjectTracker.getManager(TextUtils.join("_", keys))
            ?: RequestManager(arrayOf(*adRequests))
    }

    /**
     * 根据一系列key构造请求管理器
     */
    fun with(vararg adKeys: String): RequestManager {
        return RequestManager(arrayOf(*adKeys))
    }
}
