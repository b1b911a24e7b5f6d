/*
 * Base for one ad network request: subclasses load in performLoad and report back through
 * requestSuccess or requestFailure. start registers the request with ObjectTracker and checks the
 * forbidden flag, canRequest and the network. It then arms a timeout on HandlerUtils and calls
 * performLoad. Success wraps the data in an AdResource whose expiry is now plus the cache time and
 * whose show limit is the cache read count, then notifies the inner listener before the public
 * one. Requests compare by priority and are equal by key alone.
 */
package com.library.ad.core

import android.app.Activity

import com.library.ad.AdUtil

import app.common2.HandlerUtils
import app.common2.isNetworkConnected
import app.common2.logDebug

/**
 * 基础的广告请求器，需要实现修改广告网络的请求方法，以及在网络请求成功拿到广告数据后调用 requestSuccess，失败时调用 requestFailure
 *
 * @param AdData 适配的广告数据类型
 */
abstract class BaseAdRequest<AdData : Any>(
    private val mKey: String,
    private val mAdViewClass: Class<*>
) : Comparable<BaseAdRequest<*>> {
    var viewExtra: String? = null
    private var mStartTime: Long = 0
    // 默认缓存15分钟
    private var mCacheTime = 900000L
    internal var mPriority = 0
    /**
     * Once true, later calls to requestFinished do nothing, so only the first failure reaches the
     * listeners.
     */
    private var mFinished = false
    private var mIsTimeout = false
    private var mTimeout = 8000L
    private var mCacheReadTimes = 1
    private var mOnRequestListener: OnRequestListener? = null
    /**
     * Must be assigned before any outcome is reported; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mInnerRequestListener: InnerRequestListener

    val key: String
        get() = mKey

    private fun prepareForStart() {
        mStartTime = System.currentTimeMillis()
        logDebug(AdLoader.TAG, "开始从网络请求", "请求ID:$mKey", "开始时间:$mStartTime")

        mIsTimeout = false
        // 设置广告发起请求超时时间, 在timeout后若没有回调则认为是失败的
        if (mTimeout > 0) {
            logDebug(
                AdLoader.TAG,
                "设置本地超时时间:$mTimeout",
                "请求ID:$mKey",
                "开始时间:$mStartTime"
            )
            HandlerUtils.removeCallbacks(mTimeoutRunnable)
            HandlerUtils.postDelayed(mTimeoutRunnable, mTimeout)
        }
    }

    private fun requestFinished(action: (() -> Unit)? = null) {
        if (!mFinished) {
            mFinished = true
            ObjectTracker.removeRequest(mKey)
            HandlerUtils.removeCallbacks(mTimeoutRunnable)
            action?.invoke()
        }
    }

    /**
     * 设置缓存可读取次数
     */
    fun cacheReadTimes(cacheReadTimes: Int): BaseAdRequest<AdData> {
        mCacheReadTimes = cacheReadTimes
        return this
    }

    /**
     * 设置缓存有效时间，单位毫秒
     */
    fun cacheTime(cacheTime: Long): BaseAdRequest<AdData> {
        mCacheTime = cacheTime
        return this
    }

    /**
     * 判断一些发请求前的准备条件是否允许请求
     */
    open fun canRequest(): Boolean {
        return true
    }

    //广告被请求时事件
    private fun requestStart() {
        logDebug(AdLoader.TAG, "开始发起请求过程", "请求ID:$mKey")
        mOnRequestListener?.onStart(mKey)
        ObjectTracker.addRequest(this)
    }

    //广告请求成功，并已得到广告对象时事件
    private fun requestSuccess(code: String, adResource: AdResource<*>) {
        logDebug(
            AdLoader.TAG,
            "请求成功",
            "状态代码:" + code,
            "请求ID:$mKey",
            "开始时间:$mStartTime",
            "是否超时:$mIsTimeout"
        )

        // A success arriving after the local timeout still notifies both listeners, with
        // mIsTimeout true.
        requestFinished()
        mInnerRequestListener.onSuccess(
            this@BaseAdRequest,
            adResource,
            mIsTimeout
        )
        mOnRequestListener?.onSuccess(
            mKey,
            adResource.data,
            mIsTimeout
        )
    }

    private val mTimeoutRunnable = Runnable {
        // The flag is set before failing so the failure callbacks and any later success report the
        // timeout.
        mIsTimeout = true
        requestFailure("local_timeout", null)
    }

    /**
     * 当请求开始时，会执行这个方法
     */
    abstract fun performLoad(activity: Activity?)

    /**
     * 设置请求优先级，值越大，优先级越高
     */
    fun priority(priority: Int): BaseAdRequest<AdData> {
        mPriority = priority
        return this
    }

    /**
     * 接管新请求的监听并重新开始计时
     */
    internal fun replacedBy(adRequest: BaseAdRequest<*>) {
        // This request takes over the newer request's listeners and restarts its start time and
        // timeout timer.
        mOnRequestListener = adRequest.mOnRequestListener
        mInnerRequestListener = adRequest.mInnerRequestListener
        prepareForStart()
    }

    fun requestFailure(code: String, error: Any?) {
        logDebug(
            AdLoader.TAG,
            "请求失败",
            "状态代码:$code",
            "请求ID:$mKey",
            "开始时间:$mStartTime",
            "错误信息:$error",
            "是否超时:$mIsTimeout"
        )

        requestFinished {
            mInnerRequestListener.onFailure(this@BaseAdRequest)
            mOnRequestListener?.onFailure(
                mKey,
                mIsTimeout
            )
        }
    }

    /**
     * 设置请求监听
     */
    fun requestListener(onRequestListener: OnRequestListener): BaseAdRequest<AdData> {
        mOnRequestListener = onRequestListener
        return this
    }

    /**
     * 通知请求器，广告请求成功，并传递请求成功的广告数据
     */
    fun requestSuccess(code: String, adData: AdData) {
        // With the default cache time, data loaded at t ms expires at t + 900000 ms, and
        // mCacheReadTimes becomes the resource's show limit.
        requestSuccess(
            code,
            AdResource(
                mKey,
                adData,
                mAdViewClass,
                viewExtra,
                System.currentTimeMillis() + mCacheTime,
                mCacheReadTimes
            )
        )
    }

    internal fun start(activity: Activity?) {
        // The request is tracked and onStart fires before any condition is checked, so a blocked
        // request still reports a start and then a failure.
        requestStart()

        if (AdUtil.forbiddenAd()
            || !canRequest()
        ) {
            // 当VIP或者受GDPR管制时不允许展示广告
            logDebug(
                AdLoader.TAG,
                "不满足附加条件，不能发起请求", "请求ID:$mKey", "开始时间:$mStartTime"
            )
            requestFailure("condition_failure", null)
        } else {
            // A request that needs no network skips prepareForStart, so it gets no timeout timer.
            if (!needNetwork()) {
                performLoad(activity)
            } else {
                if (!isNetworkConnected()) {
                    requestFailure("local_no_network", null)
                } else {
                    prepareForStart()
                    performLoad(activity)
                    logDebug(AdLoader.TAG, javaClass.simpleName + "发起请求，请求ID:" + mKey)
                }
            }
        }
    }

    /**
     * 请求是否需要从网络中获取数据,默认为true,如果不需要网络请求，则子类需要返回 false
     */
    open fun needNetwork(): Boolean {
        return true
    }

    /**
     * 设置广告发起请求超时时间, 在timeout后若没有回调则认为是失败的
     */
    fun timeout(timeout: Long): BaseAdRequest<AdData> {
        mTimeout = timeout
        return this
    }

    override fun compareTo(other: BaseAdRequest<*>): Int {
        // Higher priority sorts first: with priorities 5 and 1, the priority-5 request gives 1 - 5
        // = -4.
        return other.mPriority - mPriority
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseAdRequest<*>) return false
        // Equality and hashCode use only the key, so two requests with the same key count as one
        // in sets and maps.
        return mKey == other.mKey
    }

    override fun hashCode(): Int {
        return mKey.hashCode()
    }
}
