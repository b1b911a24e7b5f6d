/*
 * Drives the self-promotion ad on a real activity: a JSON config parsed by parseConfig decides
 * whether show returns true, and the listener appends each callback's name so the order can be
 * checked. A disabled or unparsable config makes show return false; an enabled one puts up an
 * AlertDialog whose positive button reports show then confirm and starts an activity whose data
 * string the test reads.
 */
package com.library.ad.self

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.core.AppState
import base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SelfAdTest {
    /**
     * Filled in callback order by the listener below; each test instance starts with it empty.
     */
    private val events = mutableListOf<String>()
    private val listener = object : SelfAd.OnEventListener {
        override fun onShow() { events += "show" }
        override fun onConfirm() { events += "confirm" }
        override fun onCancel() { events += "cancel" }
    }

    @Test
    fun anEnabledSelfAdPromotesAFamilyAppAndConfirmOpensItsStorePage() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        assertFalse(SelfAd.show(activity, listener, SelfAd.parseConfig("""{"enable":false}""")))
        assertFalse(SelfAd.show(activity, listener, SelfAd.parseConfig("not json")))

        assertTrue(SelfAd.show(activity, listener, SelfAd.parseConfig("""{"enable":true}""")))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the click posted to the main looper before the events and the started
        // activity are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("show", "confirm"), events)
        assertTrue(shadowOf(AppState.appContext).nextStartedActivity.dataString!!.contains("id=com.selletra."))
    }
}
