package app.core2

/**
 * A store product as the VIP screen shows it. BillingManager builds it from the billing client's
 * answer: a subscription's base plan has a null offerToken and one pricing phase; an offer (such
 * as a free trial) keeps its token and has a phase per stage. One-time products carry
 * oneTimePurchaseOfferDetails instead.
 */
data class ProductDetails(
    val productId: String,
    val productType: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
) {
    data class SubscriptionOfferDetails(val offerToken: String?, val pricingPhases: PricingPhases)

    data class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    data class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long)
}
