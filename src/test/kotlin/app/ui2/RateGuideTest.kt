/*
 * Drives the rating guide through the ad lifecycle observer on a settings screen. It shows no
 * guide before the install delay has passed and none for a user already marked as rated. Four
 * stars open the store, and two stars open a feedback dialog. Setup resets the guide's shared
 * counters and store, so every test starts with no guide shown yet and an ad just skipped.
 */
package app.ui2

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import app.dialog.RateGuide
import com.selletra.cleaner.settings.SettingsActivity
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RateGuideTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        RateGuide.rateGuideTimes = 0
        RateGuide.lastShowTime = 0L
        RateGuide.isAlreadyRated = false
        RateGuide.rateStore = RateGuideDelayProvider()
        // What the result screen sets on its way back home.
        AdLifecycleObserver.adSkipped = true
    }

    /**
     * Rewrites the package's first install time, which the install delay is measured from.
     */
    private fun installedAgo(ms: Long) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - ms
    }

    /** Resumes a host with the observer, rates [stars] and presses Rate; returns the guide. */
    private fun rate(stars: Float): Dialog {
        var guide: Dialog? = null
        // The observer is added while the screen is resumed, so it receives the catch-up lifecycle
        // events there; the dialog is read in a second block once they have run.
        ActivityScenario.launch(SettingsActivity::class.java).onActivity {
            it.lifecycle.addObserver(AdLifecycleObserver(it))
        }.onActivity {
            guide = ShadowDialog.getLatestDialog() as AlertDialog
            guide!!.findViewById<RatingBar>(R.id.rating_bar)!!.rating = stars
            (guide as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Drains main-looper work queued by the Rate press before the caller checks what it
        // started.
        ShadowLooper.idleMainLooper()
        return guide!!
    }

    @Test
    fun guideWaitsForTheDelayAfterInstall() {
        installedAgo(60_000L)
        ActivityScenario.launch(SettingsActivity::class.java).onActivity {
            AdLifecycleObserver.checkShow(it)
        }
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(true, AdLifecycleObserver.adSkipped)
        assertEquals(0, RateGuide.rateGuideTimes)
    }

    @Test
    fun fourStarsOpenTheStore() {
        installedAgo(2 * 86_400_000L)
        rate(4f)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent points at the app's own package through a details?id= link.
        assertTrue(store.dataString!!.endsWith("details?id=${app.packageName}"))
        assertEquals(1, RateGuide.rateGuideTimes)
        assertTrue(RateGuide.isAlreadyRated)
        // Showing the guide clears adSkipped, which stays true when no guide appears.
        assertEquals(false, AdLifecycleObserver.adSkipped)
    }

    @Test
    fun twoStarsShowTheFeedbackBox() {
        installedAgo(2 * 86_400_000L)
        val guide = rate(2f)
        val feedback = ShadowDialog.getLatestDialog() as AlertDialog
        // The feedback box is a second dialog, not the guide reused.
        assertNotSame(guide, feedback)
        assertTrue(feedback.isShowing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertTrue(RateGuide.isAlreadyRated)
    }

    @Test
    fun ratedUserIsNotAskedAgain() {
        installedAgo(2 * 86_400_000L)
        RateGuide.isAlreadyRated = true
        ActivityScenario.launch(SettingsActivity::class.java).onActivity {
            AdLifecycleObserver.checkShow(it)
        }
        // getLatestDialog may be null, so a missing dialog counts as not showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }
}
