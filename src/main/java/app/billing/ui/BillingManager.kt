package app.billing.ui

import app.core.AppState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The VIP state: the purchases that Play Billing reports as owned.
 */
object BillingManager {
    /** The owned purchases, as the store last reported them. */
    @JvmStatic
    var skuDetails: List<Purchase> = emptyList()
        private set

    /** The VIP flag: true while the store reports a completed purchase. */
    @JvmStatic
    val isPurchased: Boolean
        get() = skuDetails.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    private val client by lazy {
        BillingClient.newBuilder(AppState.appContext).setListener { _, _ -> }.enablePendingPurchases().build()
    }

    /** Runs block once the billing client is connected. */
    fun withConnection(block: (BillingClient) -> Unit) {
        client.startConnection { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) block(client)
        }
    }

    /** Asks the store for the owned in-app products and subscriptions. */
    fun performQueryPurchases(client: BillingClient) {
        val owned = mutableListOf<Purchase>()
        val types = listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)
        types.forEachIndexed { index, type ->
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) owned += purchases
                if (index == types.lastIndex) skuDetails = owned
            }
        }
    }
}
