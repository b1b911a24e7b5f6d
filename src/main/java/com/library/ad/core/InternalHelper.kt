/*
 * Drops each of the five native ad views whose name appears anywhere in regExp, ignoring case:
 * "Title|icon" leaves body, cover and action clickable, and a null regExp keeps all five.
 */
package com.library.ad.core

import android.view.View
import app.common2.logDebug

internal fun checkNativeClickableViews(
    regExp: String?,
    title: View,
    body: View,
    icon: View,
    cover: View,
    action: View
): List<View> {
    val list = arrayListOf(title, body, icon, cover, action)
    arrayListOf(
        "title" to title,
        "body" to body,
        "icon" to icon,
        "cover" to cover,
        "action" to action,
    ).forEach {
        val key = it.first
        val view = it.second
        if (regExp != null && regExp.contains(key, ignoreCase = true)) {
            logDebug("MyAdLoader", "NativeAdView,${key}不可点击")
            list.remove(view)
        }
    }
    return list
}
