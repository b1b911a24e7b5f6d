package com.library.ad.remoteconfig

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.startup.InitializationProvider
import base.BaseActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun anAppOpenAdLoadsAndShowsWhenTheAppComesBackToTheForeground() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val splash = ColorDrawable(0xFF1E88E5.toInt())
        AppOpenAd.config(splash, """{"enable":true,"unitId":"ca-app-pub-1/601","type":"am","intervalMinute":0}""")
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        idleFor(1)
        assertNull("nothing was cached yet at the first start", ShadowDialog.getLatestDialog())

        controller.pause().stop()
        idleFor(2)
        controller.restart().start().resume()
        idleFor(1)

        val decor = controller.get().window.decorView as FrameLayout
        assertSame(splash, decor.foreground)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        val close = generateSequence(listOf<android.view.View>(ad.window!!.decorView)) { level ->
            level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<Button>().single()
        close.performClick()
        idleFor(1)
        assertNull("the splash cover is taken off", decor.foreground)
    }
}
