/*
 * Keeps ad resources by key in one process-wide map and checks them lazily: an entry is admitted
 * only while available, and an expired or exhausted entry is destroyed and dropped the next time
 * isAvail or get looks it up.
 */
package com.library.ad.core

import java.util.HashMap

/**
 * 用来存储广告资源
 */
internal object AdCache {
    private val mCache: HashMap<String, AdResource<*>> = HashMap(20)

    /**
     * 缓存仍然可用的广告资源，返回是否已缓存
     */
    fun <AdData> cache(resource: AdResource<out AdData>?): Boolean {
        if (resource != null) {
            val avail = resource.isAvail()
            if (avail) {
                // A resource with the same key replaces the earlier entry without destroying it.
                mCache[resource.key] = resource
            }
            return avail
        }

        return false
    }

    fun clear() {
        mCache.clear()
    }

    fun get(key: String): AdResource<*>? {
        return if (isAvail(key)) {
            mCache[key]
        } else null
    }

    /**
     * 该缓存是否可以继续展示，不可用时销毁并移除该缓存
     */
    fun isAvail(key: String): Boolean {
        val adResource = mCache[key]
        if (adResource != null) {
            val available = adResource.isAvail()
            if (!available) {
                adResource.destroy()
                mCache.remove(key)
            }
            return available
        }
        return false
    }

    fun remove(key: String) {
        mCache.remove(key)
    }
}
