/*
 * Home-screen toolbar that pads itself below the status bar, adds an always-visible settings
 * action and holds a no-ads icon wrapped in a ScaleDrawable. A shared runnable raises that icon's
 * level to 10000. It runs 300 ms after attach and again 300 ms after each idle moment following a
 * focus gain. Losing window focus removes any pending run.
 */
package com.selletra.cleaner.main

import android.content.Context
import android.graphics.drawable.ScaleDrawable
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import app.common2.applyStatusBarPadding
import app.ui.callbacks.BillingGuideRunnable
import app.ui2.MenuClickListener
import app.ui2.ToolbarIdleHandler

class MainToolbar(context: Context, attrs: AttributeSet?) :
    Toolbar(context, attrs) {

    /**
     * With factors of 0.7, lower levels shrink the icon by up to 70%. At level 10000 no shrinking
     * applies, and at level 0 the ScaleDrawable draws nothing.
     */
    @JvmField
    val noAdsIcon: ScaleDrawable = ScaleDrawable(
        AppCompatResources.getDrawable(context, com.selletra.file.cleaner.R.drawable.icon_no_ads),
        Gravity.CENTER,
        0.7f,
        0.7f
    )
    private val showNoAdsIcon = Runnable { noAdsIcon.level = 10000 }

    init {
        applyStatusBarPadding(this)
        menu.add(com.library.ad.R.string.settings).apply {
            setIcon(com.library.ad.R.drawable.icon_settings)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(MenuClickListener(this@MainToolbar, 0))
        }
        Looper.myQueue().addIdleHandler(ToolbarIdleHandler(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(showNoAdsIcon, 300L)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        when {
            // Waits until the main thread is idle before starting the 300 ms delay. Returning
            // false removes the idle handler after one run.
            hasWindowFocus -> Looper.myQueue().addIdleHandler {
                postDelayed(showNoAdsIcon, 300L)
                // The billing guide checks again on each focus gain; it shows at most once a launch.
                post(BillingGuideRunnable(this))
                false
            }
            else -> removeCallbacks(showNoAdsIcon)
        }
    }

}
