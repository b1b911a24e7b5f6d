/*
 * Checks that the application starts the ad code and that a banner is hidden on a screen not made
 * for ads but kept on the large-file screen. A banner loaded from a one-entry config into a plain
 * activity's container is GONE after its view gets window focus, while the banner preloaded by
 * PreloadIdleHandler appears in LargeFileActivity's ad_container and stays VISIBLE.
 */
package com.selletra.cleaner

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.PreloadIdleHandler
import app.core.AppState
import base.BaseActivity
import com.google.android.gms.ads.AdSize
import com.library.ad.core.AdLoader
import com.library.ad.getMainHost
import com.library.ad.remoteconfig.RemoteAd
import com.selletra.cleaner.largefile.LargeFileActivity
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @Test
    fun startsTheAdsAndClearsAdsOnlyOutsideTheScreensMadeForThem() {
        // Starts from an empty cache so the banner below is loaded from the config given here.
        AdLoader.clearCache()
        assertTrue(AppState.appContext is MyApp)
        val other = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // getMainHost returns the activity just set up, which the banner load then uses.
        assertSame(other, getMainHost())

        val container = FrameLayout(other)
        other.setContentView(container)
        RemoteAd.loadConfig("""[{"unitId":"ca-app-pub-1/501","source":"am","type":"banner","priority":1}]""", AdSize.BANNER, adContainer = container)
        shadowOf(Looper.getMainLooper()).idle()
        val outside = container.getChildAt(0)
        // Visibility is read after a window-focus change reaches the banner view.
        outside.dispatchWindowFocusChanged(true)
        assertEquals(View.GONE, outside.visibility)

        // The large-file screen, one made for ads, shows the banner preloaded at start and keeps it.
        PreloadIdleHandler(2).queueIdle()
        shadowOf(Looper.getMainLooper()).idle()
        val large = Robolectric.buildActivity(LargeFileActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val kept = large.findViewById<ViewGroup>(R.id.ad_container).getChildAt(0)
        kept.dispatchWindowFocusChanged(true)
        assertEquals(View.VISIBLE, kept.visibility)
    }
}
