package com.library.ad.core

/**
 * 当广告展示、点击、关闭时调用
 */
interface AdEventListener {
    /**
     * 广告被点击
     */
    fun onAdClick(key: String) {
    }

    /**
     * 广告被关闭
     */
    fun onAdClose(key: String) {
    }

    /**
     * 广告被展示
     */
    fun onAdShow(key: String) {
    }
}
