/*
 * Shows the exit confirmation dialog: Cancel only closes it, while Confirm closes it and finishes
 * the host activity. During creation, the caller's showAd callback gets the ad container first. A
 * FamilyAdLayout is added as a fallback only for non-VIP users whose callback returned false, and
 * only while some family app is still uninstalled. The window width is the container padding plus
 * a fixed 300 dp plus the width from frameConfig.
 */
package com.library.ad.exit

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import com.library.ad.R
import com.library.ad.core.BaseAdView
import com.library.ad.family.FamilyAd
import app.common2.dpToPxRounded

class DialogMainExit(
    private val host: FragmentActivity,
    private val isVip: Boolean,
    private val showAd: (LinearLayout) -> Boolean,
    private val frameConfig: BaseAdView.FrameConfig
) : AppCompatDialog(host, R.style.Exit_Dialog) {
    companion object {
        /**
         * Builds and shows the dialog in one step; the argument order differs from the
         * constructor, which takes showAd before frameConfig.
         */
        fun show(
            host: FragmentActivity,
            isVip: Boolean,
            frameConfig: BaseAdView.FrameConfig,
            showAd: (LinearLayout) -> Boolean
        ) {
            DialogMainExit(host, isVip, showAd, frameConfig).show()
        }
    }

    private fun hasFamilyAd(): Boolean {
        return !FamilyAd.loadValidAds().isEmpty()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit_ad)
        val cancel = findViewById<TextView>(R.id.cancel)
        val confirm = findViewById<TextView>(R.id.confirm)
        val adContainer = findViewById<LinearLayout>(R.id.ad_container)!!
        // Width example: with 16 px padding on each side, a density of 2 and a frame width of 320
        // dp, the window is 32 + 600 + 640 = 1272 px wide, and its height follows the content.
        val hOffset = adContainer.paddingStart + adContainer.paddingEnd
        val marginWidth = 300.dpToPxRounded()
        val sizeWidth = frameConfig.frameSizeDp.first.dpToPxRounded()
        window?.setLayout(
            hOffset + marginWidth + sizeWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        cancel?.setOnClickListener {
            dismiss()
        }
        confirm?.setOnClickListener {
            // Dismissing before finishing removes the dialog's window before the activity it
            // belongs to ends.
            dismiss()
            host.finish()
        }
        // The short-circuit order matters: VIP users never reach showAd, and the family list is
        // looked up only when showAd returned false.
        if (!isVip && !showAd(adContainer) && hasFamilyAd()) {
            adContainer.addView(FamilyAdLayout(context))
        }
        // Taps outside the dialog do not close it, so the user has to pick one of the two buttons.
        setCanceledOnTouchOutside(false)
    }
}
