/*
 * Keeps app-wide lookup tables of ad requests and request managers by string key; adding under an
 * existing key replaces the old entry, and removing a missing key does nothing.
 */
package com.library.ad.core

object ObjectTracker {

    /**
     * Neither the lazy setup nor the HashMap is synchronized.
     */
    private val mRequestTracker by lazy(LazyThreadSafetyMode.NONE) { HashMap<String, BaseAdRequest<out Any>>() }

    private val mManagerTracker by lazy(LazyThreadSafetyMode.NONE) { HashMap<String, RequestManager>() }

    fun addManager(key: String, manager: RequestManager) {
        mManagerTracker[key] = manager
    }

    fun addRequest(request: BaseAdRequest<out Any>) {
        mRequestTracker[request.key] = request
    }

    fun getManager(key: String): RequestManager? {
        return mManagerTracker[key]
    }

    fun getRequest(key: String): BaseAdRequest<out Any>? {
        return mRequestTracker[key]
    }

    fun removeManager(key: String) {
        mManagerTracker.remove(key)
    }

    fun removeRequest(key: String) {
        mRequestTracker.remove(key)
    }
}
