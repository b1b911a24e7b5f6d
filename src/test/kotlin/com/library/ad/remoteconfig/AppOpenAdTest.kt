package com.library.ad.remoteconfig

import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import com.library.ad.core.AdLoader
import com.library.ad.descendants
import com.selletra.cleaner.main.launchHome
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app-open ad hangs on process-wide singletons (ProcessLifecycleOwner, a configuration made
 * once), which other tests' home screens have set up already in a shared sandbox; a config of its
 * own gives each test a fresh sandbox, as a fresh process would be.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.library.ad.remoteconfig"])
class AppOpenAdTest {
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theHomeScreensAppOpenAdShowsWithTheBundledSettingsWhenTheAppComesBackToTheForeground() {
        // The manifest's start-up provider, which Robolectric doesn't start.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val home = launchHome()
        assertNull("nothing was cached yet at the first start", ShadowDialog.getLatestDialog())

        home.moveToState(Lifecycle.State.CREATED)
        idleFor(2)
        home.moveToState(Lifecycle.State.RESUMED)
        idleFor(1)

        lateinit var decor: FrameLayout
        home.onActivity { decor = it.window.decorView as FrameLayout }
        assertNotNull("the splash cover", decor.foreground)
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        val close = ad.window!!.decorView.descendants().filterIsInstance<Button>().single()
        close.performClick()
        idleFor(1)
        assertNull("the splash cover is taken off", decor.foreground)
    }

    @Test
    // Another config (the exit dialog's package plays no part here) for another fresh sandbox.
    @Config(instrumentedPackages = ["com.library.ad.remoteconfig", "com.library.ad.exit"])
    fun theSplashCoverComesOffWhenTheCachedAdIsGoneByTheTimeOfTheShow() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val home = launchHome()
        home.moveToState(Lifecycle.State.CREATED)
        idleFor(2)
        home.moveToState(Lifecycle.State.RESUMED)
        // The cached ad goes during the wait before the show, as an expired one would.
        AdLoader.clearCache()
        idleFor(1)

        lateinit var decor: FrameLayout
        home.onActivity { decor = it.window.decorView as FrameLayout }
        assertNull(ShadowDialog.getLatestDialog())
        assertNull("the splash cover is taken off", decor.foreground)
    }
}
