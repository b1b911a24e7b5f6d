/*
 * Delivers ad show, click and close events to per-key listeners on one dedicated background
 * thread. Callers post an event by key through the send methods. handleMessage then looks up the
 * listener registered with addListener and calls it. A close event also unregisters that key, so a
 * new listener must be added before the next ad under that key reports events.
 */
package com.library.ad.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import app.common2.logDebug

import java.util.Collections
import java.util.LinkedHashMap

/**
 * 广告展示、点击、关闭事件处理
 */
internal object AdEventManager : Handler(
    HandlerThread("AdEvent-Thread").apply { start() }.looper
) {
    private const val SHOW = 0
    private const val CLICK = 1
    private const val CLOSE = 2

    //存储广告事件监听
    // Added to on the caller's thread and removed from on the event thread.
    private val adEventListeners: MutableMap<String, AdEventListener> = Collections.synchronizedMap(LinkedHashMap())

    // A null key is ignored; the key travels as the message object and the event code as what.
    private fun sendEvent(adKey: String?, event: Int) {
        if (adKey == null) return
        obtainMessage().apply {
            obj = adKey
            what = event
            sendToTarget()
        }
    }

    /**
     * 添加广告点击、展示、关闭事件的监听
     */
    fun addListener(adKey: String, listener: AdEventListener) {
        adEventListeners[adKey] = listener
    }

    /**
     * 广告点击、展示、关闭事件处理，关闭时会自动移除监听
     */
    override fun handleMessage(msg: Message) {
        msg.obj?.let {
            val key = it.toString()
            // Events for a key with no listener, or arriving after its close, are dropped
            // silently.
            val listener = adEventListeners[key]
            listener?.apply {
                when (msg.what) {
                    SHOW -> {
                        onAdShow(key)
                        logDebug("AdEventManager", "Ad Show $key")
                    }
                    CLICK -> {
                        onAdClick(key)
                        logDebug("AdEventManager", "Ad Click $key")
                    }
                    CLOSE -> {
                        onAdClose(key)
                        adEventListeners.remove(key)
                        logDebug("AdEventManager", "Ad Close $key")
                    }
                }
            }
        }
    }

    fun sendClickEvent(adKey: String?) {
        sendEvent(adKey, CLICK)
    }

    fun sendCloseEvent(adKey: String?) {
        sendEvent(adKey, CLOSE)
    }

    fun sendShowEvent(adKey: String?) {
        sendEvent(adKey, SHOW)
    }
}
