/*
 * Inflates a layout into the given group to show a FamilyAd's cover, title, body, icon and action
 * button, and sends a tap on any of those views to one click handler. onBind refuses, returning
 * false, when there is no group or the ad reports isInstalled. Otherwise performBind fills the
 * inflated views. onClick relies on adData and key supplied by the base class.
 */
package com.library.ad.family

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.library.ad.R
import com.library.ad.core.AdEventManager
import com.library.ad.core.BaseAdView

internal class FamilyAdView : BaseAdView<FamilyAd>(), View.OnClickListener {
    override val viewWrapped = false

    override fun onBind(
        group: ViewGroup?,
        adData: FamilyAd
    ): Boolean {
        if (group === null) return false
        if (adData.isInstalled) return false
        // The group is passed as root, so the layout is attached to it and the lookups in
        // performBind search inside it.
        View.inflate(group.context, R.layout.family_ad_layout, group)
        performBind(group, adData)
        return true
    }

    private fun performBind(native: ViewGroup, ad: FamilyAd) {
        native.findViewById<ImageView>(R.id.ad_cover).also { cover ->
            cover.setImageDrawable(ad.cover)
            cover.setOnClickListener(this)
        }

        native.findViewById<TextView>(R.id.ad_title).also { title ->
            title.text = ad.title
            title.setOnClickListener(this)
        }

        native.findViewById<TextView>(R.id.ad_body).also { body ->
            body.text = ad.body
            body.setOnClickListener(this)
        }

        native.findViewById<ImageView>(R.id.ad_icon).also { icon ->
            icon.setImageDrawable(ad.icon)
            icon.setOnClickListener(this)
        }

        native.findViewById<Button>(R.id.ad_action).also { action ->
            action.text = ad.action
            // The colour is applied only when actionColor is non-null and the button background is
            // a GradientDrawable; otherwise the layout's background stays.
            ad.actionColor?.also { actionColor ->
                (action.background as? GradientDrawable)?.setColor(actionColor)
            }
            action.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // Nothing happens, and no click event is sent, when adData or its packageName is null.
        adData?.packageName?.also {
            FamilyAd.performAction(it)
            AdEventManager.sendClickEvent(key)
        }
    }
}
