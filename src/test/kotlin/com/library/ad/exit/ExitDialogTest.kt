/*
 * Checks the main exit dialog shown over a BaseActivity: its cancel and confirm buttons, and what
 * fills its ad container. The show helper passes a lambda that plays the ad call and returns
 * whether an ad was shown. When that lambda returns false for a non-VIP user, a list of family
 * apps fills the slot instead.
 */
package com.library.ad.exit

import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.AppState
import base.BaseActivity
import com.library.ad.R
import com.library.ad.core.BaseAdView
import com.library.ad.family.FamilyAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExitDialogTest {
    private lateinit var host: BaseActivity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    private fun show(isVip: Boolean, showAd: (LinearLayout) -> Boolean): DialogMainExit {
        DialogMainExit.show(host, isVip, BaseAdView.FrameConfig(), showAd)
        // Drains the main looper so anything show queued has run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as DialogMainExit
    }

    private fun familyList(dialog: DialogMainExit): ListView? =
        dialog.findViewById<LinearLayout>(R.id.ad_container)!!.findViewById(R.id.list_view)

    @Test
    fun cancelOnlyClosesAndConfirmFinishesTheHost() {
        val first = show(false) { false }
        first.findViewById<TextView>(R.id.cancel)!!.performClick()
        assertFalse(first.isShowing)
        assertFalse(host.isFinishing)

        val second = show(false) { false }
        second.findViewById<TextView>(R.id.confirm)!!.performClick()
        assertFalse(second.isShowing)
        assertTrue(host.isFinishing)
    }

    @Test
    fun withoutAnAdANonVipUserSeesFamilyAppsNotInstalledAndATapOpensTheStore() {
        // One family app is marked installed here, and the expected list of four titles leaves it
        // out.
        shadowOf(AppState.appContext.packageManager).installPackage(PackageInfo().apply { packageName = "com.selletra.qr.scanner" })
        val list = familyList(show(false) { false })!!
        val shown = (0 until list.adapter.count).map { list.adapter.getItem(it) as FamilyAd }

        assertEquals(listOf("Video Editor", "Video Splitter", "Video Merger", "GIF Maker"), shown.map { it.title })
        // Clicking position 1, the second title, must start a store intent for that app's package.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        val store = shadowOf(AppState.appContext).nextStartedActivity
        assertTrue(store.dataString!!.contains("id=com.selletra.video.splitter"))
    }

    @Test
    fun aVipUserGetsNoAdCallbackAndNoFamilyListAndAShownAdNeedsNone() {
        var asked = false
        // The ad lambda sets a flag, so a VIP show must leave the flag false and build no list.
        assertNull(familyList(show(true) { asked = true; false }))
        assertFalse(asked)

        // A non-VIP user whose ad lambda reports a shown ad gets no family list either.
        assertNull(familyList(show(false) { true }))
    }
}
