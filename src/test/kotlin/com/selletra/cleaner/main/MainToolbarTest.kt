package com.selletra.cleaner.main

import android.graphics.drawable.ScaleDrawable
import android.widget.ImageButton
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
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
}
