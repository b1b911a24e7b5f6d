/*
 * Checks two app-wide behaviours: the purchase flag BillingManager derives from what the billing
 * store reports, and the names analytics events get. The store contents are shared between tests,
 * so each test ends by emptying the store and querying purchases again, which leaves the flag
 * cleared.
 */
package app.core

import android.widget.TextView
import analytics.ClickTracker
import analytics.EventLogger
import app.billing.ui.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @After
    fun clearStore() {
        BillingClient.store.clear()
        BillingManager.withConnection(BillingManager::performQueryPurchases)
    }

    @Test
    fun vipFlagFollowsWhatTheStoreReports() {
        BillingManager.withConnection(BillingManager::performQueryPurchases)
        assertFalse(BillingManager.isPurchased)

        // Test-only: the store stand-in holds a pending purchase, then a completed one.
        val pending = Purchase("""{"orderId":"GPA.1","productIds":["vip_month"],"purchaseState":2}""")
        // A purchase in state 2 leaves the flag off; only the state-1 purchase below sets it.
        BillingClient.store[BillingClient.ProductType.SUBS] = mutableListOf(pending)
        BillingManager.withConnection(BillingManager::performQueryPurchases)
        assertFalse(BillingManager.isPurchased)

        BillingClient.store[BillingClient.ProductType.INAPP] =
            mutableListOf(Purchase("""{"orderId":"GPA.2","productIds":["vip_forever"],"purchaseState":1}"""))
        BillingManager.withConnection(BillingManager::performQueryPurchases)
        assertTrue(BillingManager.isPurchased)
    }

    @Test
    fun eventNamesJoinWordsWithUnderscores() {
        ShadowLog.clear()
        // The label's double space becomes one underscore and only its first letter is
        // capitalized, giving Click_Save_file.
        ClickTracker.trackClick(TextView(AppState.appContext).apply { text = "save  file" })
        EventLogger.logSimpleEvent("Show Main Self Ad")
        // Only the text before the first space of each log line is compared.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(' ') }
        assertEquals(listOf("Click_Save_file", "Show_Main_Self_Ad"), events)
    }
}
