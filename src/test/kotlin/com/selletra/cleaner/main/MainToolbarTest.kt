package com.selletra.cleaner.main

import android.graphics.drawable.ScaleDrawable
import android.widget.ImageButton
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import app.core.AppState
import app.billing.ui.GuideSettings
import com.library.billing.BillingActivity
import com.selletra.cleaner.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainToolbarTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun settingsItemOpensSettingsAndNoAdsIconOpensTheVipScreen() {
        ActivityScenario.launch(SettingsActivity::class.java).onActivity {
            val toolbar = MainToolbar(it, null)
            // The icon is set on the first idle of the main thread: unpaid users get the no-ads icon.
            ShadowLooper.idleMainLooper()
            assertTrue(toolbar.navigationIcon is ScaleDrawable)

            (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(0), 0)
            assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

            toolbar.children.first { v -> v is ImageButton }.performClick()
            assertEquals(BillingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun billingGuideOpensTheVipScreenOnceALaunchFromTheSecondLaunchOn() {
        AppState.launchAppTimes = 1
        // Not yet guided in this launch (the counters outlive one test in this process).
        GuideSettings.userGuideTimes = GuideSettings.guideTimesAtLoad
        GuideSettings.lastGuideTime = 0L
        val home = launchHome()
        // The guide runs when the home screen gains focus: the VIP screen slides up (style 1).
        home.onActivity { it.findViewById<MainToolbar>(com.selletra.file.cleaner.R.id.toolbar).onWindowFocusChanged(true) }
        ShadowLooper.idleMainLooper()
        val guide = shadowOf(app).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, guide.component?.className)
        assertEquals(1, guide.getIntExtra("key_style", 0))
        assertEquals(GuideSettings.guideTimesAtLoad + 1, GuideSettings.userGuideTimes)
        // A second focus gain in the same launch does not guide again.
        home.onActivity { it.findViewById<MainToolbar>(com.selletra.file.cleaner.R.id.toolbar).onWindowFocusChanged(true) }
        ShadowLooper.idleMainLooper()
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
