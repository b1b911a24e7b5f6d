/*
 * Stand-in for Google Play Billing, which no registry here serves and whose store can't be
 * reached. The client connects at once and reports the purchases its store holds: none, so every
 * user is unpaid. Only a test may put a purchase in `store`. It lists the products of its
 * `catalogue` with prices formatted from their micros, and every purchase flow ends with
 * USER_CANCELED: nothing can be bought through it.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import org.json.JSONObject

class BillingResult(val responseCode: Int)

fun interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected() {}
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var type = BillingClient.ProductType.INAPP
        fun setProductType(productType: String) = apply { type = productType }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var id = ""
            private var type = BillingClient.ProductType.INAPP
            fun setProductId(productId: String) = apply { id = productId }
            fun setProductType(productType: String) = apply { type = productType }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<Product>()
        fun setProductList(productList: List<Product>) = apply { list = productList }
        fun build() = QueryProductDetailsParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder {
            private var details: ProductDetails? = null
            private var token: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
            fun setOfferToken(offerToken: String) = apply { token = offerToken }
            fun build() = ProductDetailsParams(details!!, token)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = emptyList<ProductDetailsParams>()
        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>) = apply { list = productDetailsParamsList }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** A product the store sells; a subscription has a base plan (offerId null) and maybe offers. */
class ProductDetails(
    val productId: String,
    val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class OneTimePurchaseOfferDetails(val priceAmountMicros: Long, val priceCurrencyCode: String) {
        val formattedPrice: String get() = formatPrice(priceAmountMicros, priceCurrencyCode)
    }

    class SubscriptionOfferDetails(val offerId: String?, val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(
        val billingPeriod: String,
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val billingCycleCount: Int,
        val recurrenceMode: Int,
    ) {
        val formattedPrice: String get() = formatPrice(priceAmountMicros, priceCurrencyCode)
    }

    object RecurrenceMode {
        const val INFINITE_RECURRING = 1
        const val FINITE_RECURRING = 2
        const val NON_RECURRING = 3
    }
}

/**
 * Always formats with US conventions, whatever the device locale, while Play Billing hands back
 * prices already formatted by the store; 19_990_000 micros in USD give $19.99 here.
 */
private fun formatPrice(micros: Long, currencyCode: String): String =
    NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance(currencyCode) }.format(micros / 1_000_000.0)

/** A purchase as the store describes it, read from its JSON. */
class Purchase(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val orderId: String? get() = json.optString("orderId").ifEmpty { null }
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.PURCHASED)

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ERROR = 6
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Does nothing in this stub; the real builder records that pending purchases are
         * supported.
         */
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Reports setup as finished with OK at once, on the calling thread, before startConnection
        // returns; Play Billing connects to the Play service and calls back later.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        // Answers synchronously from store with no Play call, whereas Play Billing answers
        // asynchronously.
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), store[params.productType].orEmpty().toList())
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // This also answers before returning, while Play Billing calls back asynchronously.
        val found = params.productList.mapNotNull { p -> catalogue.find { it.productId == p.productId && it.productType == p.productType } }
        listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), found)
    }

    /** Opens no store sheet: a product the store sells ends, on the main thread, as cancelled. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (params.productDetailsParamsList.any { p -> catalogue.none { it.productId == p.productDetails.productId } }) {
            return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)
        }
        Handler(Looper.getMainLooper()).post { listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        return BillingResult(BillingResponseCode.OK)
    }

    companion object {
        /** What the store sells: a monthly subscription, and a yearly one with a one-week free trial offer. */
        val catalogue = listOf(
            ProductDetails(
                "vip_month", ProductType.SUBS, null,
                listOf(subscriptionOffer("vip_month", "monthly", null, "P1M" to 2_990_000L))
            ),
            ProductDetails(
                "vip_year", ProductType.SUBS, null,
                listOf(
                    subscriptionOffer("vip_year", "yearly", null, "P1Y" to 19_990_000L),
                    subscriptionOffer("vip_year", "yearly", "free-trial", "P1W" to 0L, "P1Y" to 19_990_000L),
                )
            ),
        )

        /** Every phase but the last runs once; the last renews until cancelled. */
        private fun subscriptionOffer(productId: String, basePlanId: String, offerId: String?, vararg phases: Pair<String, Long>) =
            ProductDetails.SubscriptionOfferDetails(
                offerId, "$productId:$basePlanId:${offerId.orEmpty()}",
                ProductDetails.PricingPhases(phases.mapIndexed { i, (period, micros) ->
                    if (i < phases.lastIndex) ProductDetails.PricingPhase(period, micros, "USD", 1, ProductDetails.RecurrenceMode.FINITE_RECURRING)
                    else ProductDetails.PricingPhase(period, micros, "USD", 0, ProductDetails.RecurrenceMode.INFINITE_RECURRING)
                })
            )

        /** The purchases the store holds, by product type: empty here. */
        val store = mutableMapOf<String, MutableList<Purchase>>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
