/*
 * Forwards ad shown, closed and error events: each dispatch method calls the matching notify
 * method, and every notify body is empty, so no call reaches the listener or uses the key.
 */
package com.library.ad.core

// 默认实现为空,不做任何处理
object AdEventHelper {
    @JvmStatic
    fun notifyShown(listener: AdEventListener?, key: String) {
    }

    @JvmStatic
    fun notifyClosed(listener: AdEventListener?, key: String) {
    }

    @JvmStatic
    fun notifyError(listener: AdEventListener?, key: String) {
    }

    @JvmStatic
    fun dispatchShown(listener: AdEventListener?, key: String) {
        notifyShown(listener, key)
    }

    @JvmStatic
    fun dispatchClosed(listener: AdEventListener?, key: String) {
        notifyClosed(listener, key)
    }

    @JvmStatic
    fun dispatchError(listener: AdEventListener?, key: String) {
        notifyError(listener, key)
    }
}
