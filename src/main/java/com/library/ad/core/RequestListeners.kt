/*
 * Listeners of an ad request: RequestGlobalListener hears a whole RequestManager run, and
 * OnRequestListener one request; InnerRequestListener is how a request reports to its manager.
 */
package com.library.ad.core

interface RequestGlobalListener {
    fun onStart() {}

    /** True when the ad was bound (show) or loaded (preload). */
    fun onFinish(isSuccess: Boolean) {}
}

interface OnRequestListener {
    fun onStart(key: String) {}
    fun onSuccess(key: String, data: Any?, isTimeout: Boolean) {}
    fun onFailure(key: String, isTimeout: Boolean) {}
}

internal interface InnerRequestListener {
    fun onFailure(adRequest: BaseAdRequest<*>)
    fun onSuccess(adRequest: BaseAdRequest<*>, resource: AdResource<*>, isTimeOut: Boolean)
}
