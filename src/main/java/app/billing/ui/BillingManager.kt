package app.billing.ui

import android.app.Activity
import app.core.AppState
import app.core2.PricingPhase
import app.core2.ProductDetails
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The VIP state: the purchases that Play Billing reports as owned. It also lists the products the
 * VIP screen sells and starts their purchase flows, handing each flow's result to the screen.
 */
object BillingManager : PurchasesUpdatedListener {
    /** The products the VIP screen offers, all subscriptions. */
    private val productIds = listOf("vip_month", "vip_year")

    /** The owned purchases, as the store last reported them. */
    @JvmStatic
    var skuDetails: List<Purchase> = emptyList()
        private set

    /** The VIP flag: true while the store reports a completed purchase. */
    @JvmStatic
    val isPurchased: Boolean
        get() = skuDetails.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    /** Whether the store can take a purchase: its last connection answered OK. */
    val purchaseState = PurchaseState()

    class PurchaseState {
        internal var connected = false

        fun canPurchase() = connected
    }

    /** The products as the store last described them. */
    var productDetailsSet: Set<ProductDetails> = emptySet()
        private set

    /** The store's own descriptions, by product id, which a purchase flow is launched with. */
    private val storeProducts = mutableMapOf<String, com.android.billingclient.api.ProductDetails>()

    /** Receives the result of the purchase flow that is running. */
    private var purchaseListener: PurchasesUpdatedListener? = null

    private val client by lazy {
        BillingClient.newBuilder(AppState.appContext).setListener(this).enablePendingPurchases().build()
    }

    /** Runs block once the billing client is connected. */
    fun withConnection(block: (BillingClient) -> Unit) {
        client.startConnection { result ->
            purchaseState.connected = result.responseCode == BillingClient.BillingResponseCode.OK
            if (purchaseState.connected) block(client)
        }
    }

    /** Asks the store for the owned in-app products and subscriptions, and for the products they name. */
    fun performQueryPurchases(client: BillingClient) {
        queryProducts(client) {}
        val owned = mutableListOf<Purchase>()
        val types = listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)
        types.forEachIndexed { index, type ->
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) owned += purchases
                if (index == types.lastIndex) skuDetails = owned
            }
        }
    }

    /** Connects and asks the store for the products; empty when it can't be reached. */
    suspend fun queryProductDetails(): Set<ProductDetails> = suspendCoroutine { continuation ->
        client.startConnection { result ->
            purchaseState.connected = result.responseCode == BillingClient.BillingResponseCode.OK
            if (purchaseState.connected) queryProducts(client) { continuation.resume(it) } else continuation.resume(emptySet())
        }
    }

    private fun queryProducts(client: BillingClient, done: (Set<ProductDetails>) -> Unit) {
        val products = productIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { answer, list ->
            if (answer.responseCode == BillingClient.BillingResponseCode.OK) {
                list.forEach { storeProducts[it.productId] = it }
                productDetailsSet = list.map { it.toProductDetails() }.toSet()
            }
            done(productDetailsSet)
        }
    }

    /**
     * Starts the store's purchase flow for product; its result goes to listener. A subscription is
     * bought through its offer (the free trial) when it has one, else through its base plan. False
     * when the flow could not be started.
     */
    suspend fun purchase(activity: Activity, product: ProductDetails, listener: PurchasesUpdatedListener): Boolean {
        val details = storeProducts[product.productId]
            ?: queryProductDetails().let { storeProducts[product.productId] } ?: return false
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        (product.subscriptionOfferDetails?.firstNotNullOfOrNull { it.offerToken }
            ?: details.subscriptionOfferDetails?.firstOrNull { it.offerId == null }?.offerToken)?.let { params.setOfferToken(it) }
        purchaseListener = listener
        val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build())
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) withConnection(::performQueryPurchases)
        purchaseListener?.onPurchasesUpdated(result, purchases)
        purchaseListener = null
    }

    /** The app's view of a store product: a base plan (no offer id) carries no offer token. */
    private fun com.android.billingclient.api.ProductDetails.toProductDetails() = ProductDetails(
        productId,
        productType,
        subscriptionOfferDetails?.map { offer ->
            ProductDetails.SubscriptionOfferDetails(
                offer.offerToken.takeIf { offer.offerId != null },
                ProductDetails.PricingPhases(offer.pricingPhases.pricingPhaseList.map {
                    PricingPhase(it.billingPeriod, it.formattedPrice, it.priceAmountMicros, it.recurrenceMode, it.billingCycleCount)
                })
            )
        },
        oneTimePurchaseOfferDetails?.let { ProductDetails.OneTimePurchaseOfferDetails(it.formattedPrice, it.priceAmountMicros) }
    )
}
