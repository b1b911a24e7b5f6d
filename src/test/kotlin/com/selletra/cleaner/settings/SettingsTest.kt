/*
 * Robolectric tests that click each row of SettingsActivity and check the intent it starts, and
 * check what the settings and about screens show. tap launches a fresh activity for each click,
 * idles the main looper, then pops the next started activity from the application's shadow, so
 * each assertion sees only the intent from its own click. The rate row works differently: it opens
 * a dialog, and the store intent starts only after the stars are set and the dialog's positive
 * button is pressed.
 */
package com.selletra.cleaner.settings

import android.content.DialogInterface
import android.content.Intent
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import com.library.billing.BillingActivity
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun tap(id: Int): Intent {
        ActivityScenario.launch(SettingsActivity::class.java).onActivity { it.findViewById<TextView>(id).performClick() }
        // Idling lets click work that was posted to the main thread run before the started intent
        // is read; without it nextStartedActivity could still be null.
        ShadowLooper.idleMainLooper()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachRowDoesItsJob() {
        assertEquals(BillingActivity::class.java.name, tap(R.id.no_ads).component?.className)
        assertEquals(AboutActivity::class.java.name, tap(R.id.about).component?.className)

        val store = tap(R.id.product_list)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)

        val share = tap(R.id.share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val shared = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must end with the app's own package id, which is the form a store link
        // takes.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${app.packageName}"))

        val mail = tap(R.id.feedback)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:${app.getString(com.library.ad.R.string.feedback_mail)}", mail.dataString)

        // Rate us: the rate guide, whose high stars open the store page.
        ActivityScenario.launch(SettingsActivity::class.java).onActivity { it.findViewById<TextView>(R.id.rate).performClick() }
        val guide = ShadowDialog.getLatestDialog() as AlertDialog
        guide.findViewById<RatingBar>(R.id.rating_bar)!!.rating = 5f
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.endsWith("details?id=${app.packageName}"))
    }

    @Test
    fun unpaidUserSeesTheFamilyAdAndTheRemoveAdsRow() {
        ActivityScenario.launch(SettingsActivity::class.java).onActivity {
            // Idling first lets posted ad loads finish before childCount is read.
            ShadowLooper.idleMainLooper()
            assertEquals(android.view.View.VISIBLE, it.binding.noAds.visibility)
            assertTrue(it.binding.adContainer.childCount > 0)
        }
    }

    @Test
    fun aboutShowsNameAndVersion() {
        ActivityScenario.launch(AboutActivity::class.java).onActivity {
            assertEquals("File Cleaner v1.0", it.findViewById<TextView>(R.id.version).text.toString())
        }
    }
}
