/*
 * Exercises the subscription screen against the billing client's in-memory store. The screen lists
 * the store's products as cards plus a description row, a selected card sets the purchase button's
 * text, and each result given to onPurchasesUpdated becomes a toast and a string under key_result
 * in the result intent. BillingManager and the store live past a single test, so emptyTheStore
 * runs both before and after each one. Clicks are followed by idle() so work posted to the main
 * looper lands before the asserts.
 */
package com.library.billing

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.ui.BillingManager
import app.billing.ui.PurchaseAdapter
import app.billing.BillingLauncher
import app.core.AppState
import com.library.ad.AdUtil
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.selletra.file.cleaner.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillingActivityTest {

    // the store and BillingManager outlive a test: each starts and ends unpaid
    @Before
    @After
    fun emptyTheStore() {
        // Clearing the store alone leaves the manager's paid state from its last query, so the
        // query is rerun over the empty store.
        BillingClient.store.clear()
        BillingManager.withConnection(BillingManager::performQueryPurchases)
    }

    /**
     * Builds, sets up and idles the screen, with the given intent when there is one and the
     * default launch intent otherwise.
     */
    private fun open(intent: Intent? = null): ActivityController<BillingActivity> =
        (if (intent == null) Robolectric.buildActivity(BillingActivity::class.java)
        else Robolectric.buildActivity(BillingActivity::class.java, intent)).setup().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun BillingActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * The !! fails the test when no view holder is bound at that position.
     */
    private fun BillingActivity.row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The title view's id comes from the ad library's R, not the app's.
     */
    private fun View.title() = findViewById<TextView>(com.library.ad.R.id.title).text.toString()

    private fun BillingActivity.purchaseButton() = findViewById<TextView>(R.id.purchase)

    @Test
    fun showsTheStoresTwoProductsWithPriceAndPeriod() {
        val activity = open().get()
        val list = activity.list()
        // two product cards and the description row
        assertEquals(3, list.adapter!!.itemCount)
        // A card reads period, dash, price; a trial card puts its trial line first, as in "7 days
        // free trial" over "1 year - $19.99".
        assertEquals("1 month - $2.99", activity.row(0).title())
        assertEquals("7 days free trial\n1 year - $19.99", activity.row(1).title())
        // The purchase button sits in a clickable parent, and it is the parent whose visibility
        // and click are checked.
        assertEquals(View.VISIBLE, (activity.purchaseButton().parent as View).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun selectingACardSetsTheButtonAndDescriptionFromItsTrialRules() {
        val activity = open().get()
        activity.row(0).performClick()
        idle()
        assertEquals("Purchase", activity.purchaseButton().text.toString())
        // Row 2 is the description row: the monthly card shows the plain monthly text, the yearly
        // card the trial text formatted with 7, 7 and "$19.99".
        assertEquals(activity.getString(R.string.month_subs_desc), activity.row(2).title())

        activity.row(1).performClick()
        idle()
        assertTrue(activity.row(1).isSelected)
        assertFalse(activity.row(0).isSelected)
        assertEquals("Start free trial", activity.purchaseButton().text.toString())
        assertEquals(activity.getString(R.string.annual_subs_subs_free_trial_desc, 7, 7, "$19.99"), activity.row(2).title())
    }

    @Test
    fun purchasingEndsUnpaidWithTheCancelToast() {
        val controller = open()
        val activity = controller.get()
        activity.row(1).performClick()
        idle()
        (activity.purchaseButton().parent as View).performClick()
        idle()
        // The purchase flow here ends as a cancel, so the cancel toast shows and the screen stays
        // open; the result is read only after finish().
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast())
        assertFalse(BillingManager.isPurchased)
        assertFalse(activity.isFinishing)
        activity.finish()
        assertEquals("Cancel", shadowOf(activity).resultIntent.getStringExtra("key_result"))
    }

    @Test
    fun purchaseButtonDoesNothingUntilACardIsSelected() {
        val activity = open().get()
        (activity.purchaseButton().parent as View).performClick()
        idle()
        // With no card selected the click does nothing: no toast, and the result stays "None".
        assertNull(ShadowToast.getLatestToast())
        activity.finish()
        assertEquals("None", shadowOf(activity).resultIntent.getStringExtra("key_result"))
    }

    @Test
    fun anUnknownProductOrAFailedResultEndsAsFailure() {
        val activity = open().get()
        val unknown = app.core2.ProductDetails("vip_gone", "subs", emptyList(), null)
        // A product id the store does not know makes purchase return false; an ERROR response then
        // gives the failure toast and the "Failure" result.
        assertFalse(runBlocking { BillingManager.purchase(activity, unknown, activity) })
        activity.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.ERROR), null)
        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast())
        activity.finish()
        assertEquals("Failure", shadowOf(activity).resultIntent.getStringExtra("key_result"))
    }

    @Test
    fun aSuccessfulResultClosesTheScreenAfterHalfASecond() {
        val activity = open().get()
        activity.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), null)
        assertEquals("Done", ShadowToast.getTextOfLatestToast())
        // The close is delayed: after 400 ms the screen is still open, after 100 ms more, 500 ms
        // in all, it is finishing with "Success".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(activity.isFinishing)
        assertEquals("Success", shadowOf(activity).resultIntent.getStringExtra("key_result"))
    }

    @Test
    fun styleIsClampedToZeroOrOne() {
        // Pairs of given and kept style: 5 becomes 1 and -3 becomes 0, read back from the saved
        // instance state.
        for ((given, kept) in listOf(5 to 1, -3 to 0)) {
            val intent = Intent(AppState.appContext, BillingActivity::class.java).putExtra("key_style", given)
            val saved = Bundle()
            open(intent).saveInstanceState(saved)
            assertEquals(kept, saved.getInt("key_style"))
        }
    }

    @Test
    fun aPaidStoreShowsTheOrderListInsteadOfProducts() {
        // Test-only: the store stand-in holds a completed purchase of the yearly plan.
        BillingClient.store[BillingClient.ProductType.SUBS] = mutableListOf(
            Purchase("""{"orderId":"GPA.3","productIds":["vip_year"],"purchaseTime":1700000000000,"purchaseState":1}""")
        )
        // Querying moves the stored purchase into the manager, which then reports paid and forbids
        // ads.
        BillingManager.withConnection(BillingManager::performQueryPurchases)
        assertTrue(BillingManager.isPurchased)
        assertTrue(AdUtil.forbiddenAd())

        val activity = open().get()
        // A paid store swaps the product adapter for the order list and hides the purchase
        // button's parent.
        assertTrue(activity.list().adapter is PurchaseAdapter)
        val card = activity.row(0)
        assertEquals("ID: GPA.3", card.findViewById<TextView>(R.id.purchase_id).text.toString())
        // The order card puts period and price on two lines.
        assertEquals("1 year\n$19.99", card.findViewById<TextView>(R.id.sku_title).text.toString())
        assertEquals(View.GONE, (activity.purchaseButton().parent as View).visibility)
    }

    @Test
    fun termsOpenTheDetailsScreenWhichShowsTheTermsAsText() {
        val activity = open().get()
        activity.findViewById<View>(R.id.terms).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BillingDetailsActivity::class.java.name, next.component!!.className)

        val details = Robolectric.buildActivity(BillingDetailsActivity::class.java, next).setup().get()
        val text = details.findViewById<TextView>(R.id.details_content).text.toString()
        assertTrue(text.startsWith("Payment is charged"))
        // The terms are held with HTML tags; the details screen renders them, so no "<p>" is left
        // in the text.
        assertFalse(text.contains("<p>"))
        // The !! fails the test when the toolbar has no navigation icon.
        details.findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar).navigationIcon!!
    }

    @Test
    fun theLauncherOpensTheScreenInItsStyleAndHandsBackItsResult() {
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        // Launches in style 1 and collects each result string handed back to the callback.
        BillingLauncher.launch(host, 1) { results += it }
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(1, started.intent.getIntExtra("key_style", 0))

        val screen = Robolectric.buildActivity(BillingActivity::class.java, started.intent).setup().get()
        screen.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null)
        screen.finish()
        val shadow = shadowOf(screen)
        // Hands the finished screen's result code and intent back to the host, where the launcher
        // turns them into "Cancel" for the callback.
        shadowOf(host).receiveResult(started.intent, shadow.resultCode, shadow.resultIntent)
        assertEquals(listOf("Cancel"), results)
    }
}
