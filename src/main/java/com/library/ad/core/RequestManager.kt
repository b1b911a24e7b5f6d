/*
 * Runs one ad load across several requests. The cache is checked first for each key in order, and
 * only on a miss are requests started group by group, highest priority first. Each started request
 * reports back through the inner listener: a failure drops it from the current group, an emptied
 * group starts the next one, and the first success ends the load. show binds the result into a
 * weakly held container, preload only caches it, and the global listener gets onStart and then
 * onFinish.
 */
package com.library.ad.core

import android.text.TextUtils
import android.view.ViewGroup
import app.common2.findActivity
import app.common2.logDebug
import java.lang.ref.WeakReference
import java.util.SortedMap

class RequestManager {

    /**
     * Keys are joined in array order, so keys a and b give the manager key a_b. Requests are
     * grouped by mPriority into an ascending sorted map, so {3:[B,C], 1:[A]} tries B and C first,
     * then A.
     */
    constructor(requests: Array<BaseAdRequest<*>>) {
        mRequestKeys = requests.map { it.key }.toTypedArray()
        mKey = TextUtils.join("_", mRequestKeys)

        val collect = requests.groupBy { it.mPriority }
        mRequestMap = collect.toSortedMap()
    }

    /**
     * With keys only, mRequestMap stays null, so start only looks in the cache and reports failure
     * on a miss.
     */
    constructor(keys: Array<String>) {
        mRequestKeys = keys
        mKey = TextUtils.join("_", mRequestKeys)
    }

    private val mKey: String
    private val mRequestKeys: Array<String>

    /**
     * Set by the first requestFinished and never cleared in this class, so an instance ends one
     * load and later results are only cached.
     */
    private var mFinished: Boolean = false
    private var mFrameConfig: BaseAdView.FrameConfig? = null
    /**
     * Held weakly so a pending load does not keep the view reachable; after collection, get()
     * gives null both for binding and for the activity lookup.
     */
    private var mAdContainer: WeakReference<ViewGroup>? = null
    private var mRequestGlobalListener: RequestGlobalListener? = null
    private var mCurrentRequestList: MutableList<BaseAdRequest<*>>? = null
    private var mAdEventListener: AdEventListener? = null
    private var mRequestMap: SortedMap<Int, List<BaseAdRequest<*>>>? = null

    private val mInnerRequestListener = object : InnerRequestListener {
        override fun onFailure(adRequest: BaseAdRequest<*>) {
            checkResult(adRequest, null)
        }

        override fun onSuccess(
            adRequest: BaseAdRequest<*>,
            resource: AdResource<*>,
            isTimeOut: Boolean
        ) {
            checkResult(adRequest, resource, isTimeOut)
        }
    }

    private fun checkResult(
        adRequest: BaseAdRequest<*>,
        resource: AdResource<*>? = null,
        isTimeOut: Boolean = false
    ) {
        // 当这是请求链中的最后一个请求时.删除自身，并且刷新列表
        if (resource == null) {
            // A failure only moves on once every request of the current group has failed; earlier
            // groups were already removed from the map.
            mCurrentRequestList?.remove(adRequest)
            if (mCurrentRequestList?.isEmpty() == true) {
                realRequest()
            }
        } else requestFinished(resource, isTimeOut)
    }

    /**
     * mPreload is set before start, so a success is cached rather than bound; no container is
     * passed, and start keeps any earlier one.
     */
    fun preload(listener: RequestGlobalListener? = null) {
        mPreload = true
        start(null, listener, null)
    }


    /*
    * requestFinished() 表示本次请求已经结束，不管成功失败
    * */
    private fun realRequest() {
        if (mFinished) return
        val requestMap = mRequestMap ?: return

        // All groups are used up, so the load ends with no resource and onFinish(false).
        if (requestMap.isEmpty()) {
            requestFinished()
            return
        }

        // lastKey is the highest priority in the ascending map, and removing it means each group
        // is tried at most once.
        val key = requestMap.lastKey()
        val requestList = requestMap.remove(key)?.toMutableList()

        // The group is current before any request starts, so one that fails at once (no network,
        // VIP) leaves it and the next group still follows.
        mCurrentRequestList = requestList
        // Iterates a copy because a request that fails at once removes itself from this same list
        // through checkResult.
        requestList?.toList()?.forEach { startAdRequest(it) }
    }

    private fun requestFinished (
        resource: AdResource<*>? = null,
        isTimeOut: Boolean = false,
        isFromCache: Boolean = false,
    ) {
        if (!mFinished) {
            // A show succeeds only once the ad is bound; a preload once it is loaded.
            var isSuccess = resource != null

            logDebug(
                TAG, "本次请求全部结束", "请求ID:${resource?.key}", "是否成功:$isSuccess",
                "是否来自超时请求:$isTimeOut",
                "是否来自缓存:$isFromCache"
            )


            ObjectTracker.removeManager(mKey)
            mFinished = true

            resource?.let { res ->
                val isBind = if (!mPreload) {
                    val container = mAdContainer?.get()

                    val bound = res.into(container, mFrameConfig)
                    if (bound) mAdEventListener?.let {
                        AdEventManager.addListener(res.key, it)
                    }
                    bound
                } else false
                if (!mPreload) isSuccess = isBind

                if (isBind) {
                    logDebug(TAG, "广告数据绑定到界面", "请求ID:${res.key}")

                } else {
                    // Every unbound resource, including each preload result, goes to AdCache for a
                    // later load.
                    AdCache.cache(res)
                    logDebug(TAG, "广告容器不存在或绑定操作失败,数据放入缓存", "请求ID:${res.key}")
                }
            }

            // Clearing the groups stops later realRequest calls from starting anything, on top of
            // the mFinished guard.
            mRequestMap?.clear()
            mRequestGlobalListener?.onFinish(isSuccess)
        } else {
            logDebug(
                TAG,
                "请求成功且未超时,但本次请求已全局结束,数据放入缓存",
                "请求ID:${resource?.key} 实体:${resource?.data}"
            )
            // 本次请求已全局结束,资源放入缓存
            AdCache.cache(resource)
        }
    }

    private var mPreload: Boolean = false

    fun show(
        frameConfig: BaseAdView.FrameConfig?,
        adContainer: ViewGroup? = null,
        globalListener: RequestGlobalListener? = null,
        eventListener: AdEventListener? = null
    ) {
        mPreload = false
        mFrameConfig = frameConfig
        start(adContainer, globalListener, eventListener)
    }

    private fun start(
        adContainer: ViewGroup?,
        globalListener: RequestGlobalListener?,
        eventListener: AdEventListener?
    ) {
        adContainer?.let { mAdContainer = WeakReference(it) }
        mRequestGlobalListener = globalListener
        mAdEventListener = eventListener

        globalListener?.onStart()

        // The cache always comes first; the lambda runs only when no key has a cached ad.
        if (mRequestMap == null) cacheRequest { launchCacheOnly() } else cacheRequest { launchRequest() }
    }

    private fun startAdRequest(adRequest: BaseAdRequest<*>) {
        adRequest.mInnerRequestListener = mInnerRequestListener
        // A running request with the same key is handed the new one through replacedBy instead of
        // a second start.
        val request = ObjectTracker.getRequest(adRequest.key)
        if (request != null) {
            logDebug(TAG, "存在Id为${request.key}的请求，替换当前请求")
            request.replacedBy(adRequest)
        } else {
            logDebug(TAG, "不存在Id为${adRequest.key}的请求，发起新的请求")
            // The context is null when no container is held, as for a preload.
            val context = mAdContainer?.get()?.findActivity()
            adRequest.start(context)
        }
    }

    private fun launchRequest() {
        // Registered under mKey only when real requests start; requestFinished removes it.
        ObjectTracker.addManager(mKey, this)
        realRequest()
    }

    /*
    * 该方法下不会执行任何发起广告请求的操作
    * */
    private fun launchCacheOnly() {
        // 不存在预设的顺序请求,缓存中也没有数据,本次加载失败
        mRequestGlobalListener?.onFinish(false)
        logDebug(TAG, "本次请求全部结束", "只从缓存请求广告失败")
    }

    private fun cacheRequest(next: () -> Unit) {
        // Keys are checked in constructor order, and the first hit ends the load with isFromCache
        // true, so next never runs.
        mRequestKeys.forEach {
            val ad = AdCache.get(it)
            logDebug(TAG, "开始从缓存请求", "请求ID:$it")
            if (ad != null) {
                requestFinished(resource = ad, isFromCache = true)
                return
            } else logDebug(TAG, "从缓存请求失败", "请求ID:$it")
        }
        next()
    }


    companion object {
        private const val TAG = "MyAdLoader"
    }
}
