/*
 * Exercises the ad layer: RemoteAd.loadConfig working through JSON unit lists group by group, ad
 * caching and reuse, and interstitial display that suspends its caller until the ad closes. It
 * also covers the rules that block ads for VIP users, without a network, or past the daily click
 * cap. Each test gets a fresh BaseActivity whose content is a bare FrameLayout. It also starts
 * with an empty ad cache and a click count of zero for today. The billing store is emptied and
 * re-queried, so the purchase flag is off.
 */
package com.library.ad

import ads.AdPlacements
import ads.AdUnitIds
import ads.preloadInterstitialAd
import ads.showInterstitialAd
import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import app.ads.AdPolicy
import app.ads.DayClickTracker
import app.ads.PreloadIdleHandler
import app.ads.ResultAdSlots
import app.billing.ui.BillingManager
import app.core.AppState
import base.BaseActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.library.ad.core.AdLoader
import com.library.ad.core.RequestGlobalListener
import com.library.ad.remoteconfig.RemoteAd
import com.library.ad.widget.AdTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The view and every view under it, level by level. */
fun View.descendants(): Sequence<View> =
    generateSequence(listOf(this)) { level -> level.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
        .flatten()

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var activity: BaseActivity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        // Empties the billing store and re-queries purchases before the test too, whatever ran
        // earlier.
        tearDown()
        AdLoader.clearCache()
        // Stores a click record of now with zero clicks, in the time,count form that the cap test
        // also writes.
        DayClickTracker.adDayClicks = "${System.currentTimeMillis()},0"
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After
    fun tearDown() {
        BillingClient.store.clear()
        BillingManager.withConnection(BillingManager::performQueryPurchases)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Builds one JSON entry of the ad config list; entries that share a priority form one group.
    private fun entry(unitId: String, priority: Int, source: String = "am", type: String = "banner") =
        """{"unitId":"$unitId","source":"$source","type":"$type","priority":$priority}"""

    // Finds views of one class at any depth under the container.
    private fun <T : View> bound(type: Class<T>): List<T> = container.descendants().filterIsInstance(type).toList()

    @Test
    fun loaderFallsToTheNextGroupOnlyWhenTheWholeGroupFailedAndCachesLaterSuccesses() {
        val first = "ca-app-pub-1/101"
        val second = "ca-app-pub-1/102"
        // The priority 2 entries form the first group tried, and both fail. Priority 1 holds two
        // working units: the first is shown and the second is kept in the cache.
        val config = "[" + listOf(
            entry("bad-unit", 2), entry("bad-max-unit", 2, "al"),
            entry(first, 1), entry(second, 1),
        ).joinToString() + "]"
        var finished: Boolean? = null
        RemoteAd.loadConfig(config, AdSize.BANNER, MaxAdFormat.BANNER, container,
            globalListener = object : RequestGlobalListener {
                override fun onFinish(isSuccess: Boolean) { finished = isSuccess }
            })
        idle()

        assertEquals(listOf(first), bound(AdView::class.java).map { it.adUnitId })
        assertEquals(true, finished)
        // A unit that loaded besides the shown one stays cached for later, while the shown unit is
        // not left in the cache.
        assertTrue(AdLoader.hasCache(second))
        assertFalse(AdLoader.hasCache(first))
    }

    @Test
    fun aFailureInAGroupWaitsForTheRestOfThatGroup() {
        val alUnit = "0123456789abcdef"
        val lower = "ca-app-pub-1/202"
        // The bad unit fails, but the loader waits for the MaxAdView unit of the same group
        // instead of starting the lower group.
        val config = "[" + listOf(entry("bad-unit", 2), entry(alUnit, 2, "al"), entry(lower, 1)).joinToString() + "]"
        RemoteAd.loadConfig(config, AdSize.BANNER, MaxAdFormat.BANNER, container)
        idle()

        assertEquals(1, bound(MaxAdView::class.java).size)
        assertTrue(bound(AdView::class.java).isEmpty())
        assertFalse("the lower group never started", AdLoader.hasCache(lower))
    }

    @Test
    fun withNoActiveNetworkNoAdIsRequested() {
        // With no active network the load ends as a failure without binding any view.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var finished: Boolean? = null
        RemoteAd.loadConfig("[" + entry("ca-app-pub-1/151", 1) + "]", adContainer = container,
            globalListener = object : RequestGlobalListener {
                override fun onFinish(isSuccess: Boolean) { finished = isSuccess }
            })
        idle()

        assertEquals(false, finished)
        assertTrue(bound(AdView::class.java).isEmpty())
    }

    @Test
    fun aNewAdInTheSameContainerTakesThePlaceOfTheEarlierOne() {
        RemoteAd.loadConfig("[" + entry("ca-app-pub-1/211", 1) + "]", AdSize.BANNER, MaxAdFormat.BANNER, container)
        idle()
        RemoteAd.loadConfig("[" + entry("ca-app-pub-1/212", 1) + "]", AdSize.BANNER, MaxAdFormat.BANNER, container)
        idle()

        assertEquals(listOf("ca-app-pub-1/212"), bound(AdView::class.java).map { it.adUnitId })
    }

    @Test
    fun anAdTextViewTakesATapOnItsTextWithinThePadding() {
        // Left and top padding push the text to 200,100, so the touch at 201,101 lands just inside
        // it.
        val text = AdTextView(activity).apply { text = "Ad"; isClickable = true; setPadding(200, 100, 0, 0) }
        container.addView(text, FrameLayout.LayoutParams(600, 300))
        idle()

        assertTrue(text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 201f, 101f, 0)))
    }

    @Test
    fun preloadedBannerShowsFromTheCacheOnAScreen() {
        // Calls the idle preload step by hand instead of waiting for the main thread to go idle.
        PreloadIdleHandler(2).queueIdle()
        idle()
        RemoteAd.showConfig(AdPlacements.placementId, container, AdPlacements.frameConfig, listener = DayClickTracker, defaultShow = false)

        assertEquals(1, bound(AdView::class.java).size)
        // Showing took the banner out of the cache, so a cached banner is used once.
        assertFalse(AdLoader.hasCache(bound(AdView::class.java).single().adUnitId))
    }

    @Test
    fun interstitialShowsAndTheCallerGoesOnWhenItCloses() {
        preloadInterstitialAd(AdUnitIds.placementId)
        idle()
        assertTrue(RemoteAd.hasCacheConfig(ResultAdSlots.interstitialKey))

        var returned = false
        // showInterstitialAd suspends, so the flag set after it shows whether the caller has moved
        // on.
        GlobalScope.launch(Dispatchers.Main) {
            showInterstitialAd(activity, AdUnitIds.placementId)
            returned = true
        }
        // Advances the paused main looper by three seconds so the ad's dialog can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val ad: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        assertFalse(returned)

        val close = ad.window!!.decorView.descendants().filterIsInstance<Button>().single { it.text == "Close" }
        close.performClick()
        // The close event is delivered on the ad event thread.
        for (i in 0 until 50) {
            if (returned) break
            Thread.sleep(20)
            idle()
        }
        assertTrue(returned)
    }

    @Test
    fun withNoInterstitialCachedTheCallerGoesOnAtOnce() {
        var returned = false
        GlobalScope.launch(Dispatchers.Main) {
            showInterstitialAd(activity, AdUnitIds.placementId)
            returned = true
        }
        idle()
        // With nothing cached, the call returns within one looper pass and shows no dialog.
        assertTrue(returned)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aVipUserGetsNoAdRequest() {
        // A completed INAPP purchase makes the user VIP once purchases are queried.
        BillingClient.store[BillingClient.ProductType.INAPP] =
            mutableListOf(Purchase("""{"orderId":"GPA.1","productIds":["vip"],"purchaseState":1}"""))
        BillingManager.withConnection(BillingManager::performQueryPurchases)
        assertTrue(AdUtil.forbiddenAd())

        var finished: Boolean? = null
        // Banner load, interstitial preload and idle preload are all attempted here; each must be
        // refused for a VIP user.
        RemoteAd.loadConfig("[" + entry("ca-app-pub-1/301", 1) + "]", adContainer = container,
            globalListener = object : RequestGlobalListener {
                override fun onFinish(isSuccess: Boolean) { finished = isSuccess }
            })
        preloadInterstitialAd(AdUnitIds.placementId)
        PreloadIdleHandler(2).queueIdle()
        idle()

        assertEquals(false, finished)
        assertTrue(bound(AdView::class.java).isEmpty())
        assertFalse(AdLoader.hasCache("ca-app-pub-1/301"))
        assertFalse(RemoteAd.hasCacheConfig(ResultAdSlots.interstitialKey))
        assertFalse(RemoteAd.hasCacheConfig(AdPlacements.placementId))
    }

    @Test
    fun theDailyClickCapStopsAdsAfterTheSetCount() {
        // Nine clicks through AdPolicy and one through DayClickTracker add up to ten, and only
        // after the tenth is the limit reached.
        repeat(9) { AdPolicy.onAdClick("ca-app-pub-1/401") }
        assertTrue(AdPolicy.canShow())
        DayClickTracker.onAdClick("ca-app-pub-1/401")
        assertFalse(DayClickTracker.isDayClicksUnderLimit)
        assertFalse(AdPolicy.canShow())

        preloadInterstitialAd(AdUnitIds.placementId)
        PreloadIdleHandler(2).queueIdle()
        idle()
        assertFalse(RemoteAd.hasCacheConfig(ResultAdSlots.interstitialKey))
        assertFalse(RemoteAd.hasCacheConfig(AdPlacements.placementId))

        // A count from an earlier day no longer holds ads back.
        DayClickTracker.adDayClicks = "${System.currentTimeMillis() - 2 * 86_400_000L},10"
        assertTrue(DayClickTracker.isDayClicksUnderLimit)
    }
}
