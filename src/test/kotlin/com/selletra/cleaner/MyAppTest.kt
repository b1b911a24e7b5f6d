package com.selletra.cleaner

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.core.AppState
import base.BaseActivity
import com.google.android.gms.ads.AdSize
import com.library.ad.core.AdLoader
import com.library.ad.getMainHost
import com.library.ad.remoteconfig.RemoteAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen made to show ads, by its name. */
class MainActivity : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    private fun bannerIn(activity: BaseActivity, unitId: String): View {
        val container = FrameLayout(activity)
        activity.setContentView(container)
        RemoteAd.loadConfig("""[{"unitId":"$unitId","source":"am","type":"banner","priority":1}]""", AdSize.BANNER, adContainer = container)
        shadowOf(Looper.getMainLooper()).idle()
        return container.getChildAt(0)
    }

    @Test
    fun startsTheAdsAndClearsAdsOnlyOutsideTheScreensMadeForThem() {
        AdLoader.clearCache()
        assertTrue(AppState.appContext is MyApp)
        val other = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertSame(other, getMainHost())

        val outside = bannerIn(other, "ca-app-pub-1/501")
        outside.dispatchWindowFocusChanged(true)
        assertEquals(View.GONE, outside.visibility)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val kept = bannerIn(main, "ca-app-pub-1/502")
        kept.dispatchWindowFocusChanged(true)
        assertEquals(View.VISIBLE, kept.visibility)
    }
}
