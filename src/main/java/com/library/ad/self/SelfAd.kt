package com.library.ad.self

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.library.ad.AdUtil
import com.library.ad.family.FamilyAd
import org.json.JSONObject

/**
 * The app's own ad on the main screen: a dialog promoting one family app that is not installed,
 * as the remote "fun_self_ad" settings allow.
 */
object SelfAd {
    interface OnEventListener {
        fun onShow()
        fun onConfirm()
        fun onCancel()
    }

    /** "fun_self_ad": {"enable": true|false}. */
    class Config(val enable: Boolean)

    /** Null for text that is not a JSON object. */
    fun parseConfig(json: String): Config? = try {
        Config(JSONObject(json).optBoolean("enable"))
    } catch (e: Exception) {
        null
    }

    /** Shows the dialog and returns true; false when disabled, VIP, or every family app is installed. */
    fun show(activity: FragmentActivity, listener: OnEventListener, config: Config?): Boolean {
        if (config?.enable != true || AdUtil.forbiddenAd()) return false
        val ad = FamilyAd.request(random = true) ?: return false
        AlertDialog.Builder(activity)
            .setIcon(ad.icon)
            .setTitle(ad.title)
            .setMessage(ad.body)
            .setPositiveButton(ad.action) { _, _ ->
                FamilyAd.performAction(ad.packageName, "self")
                listener.onConfirm()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onCancel() }
            .show()
        listener.onShow()
        return true
    }
}
