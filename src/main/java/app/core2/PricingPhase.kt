package app.core2

/**
 * One stage of a subscription offer: an ISO 8601 billingPeriod ("P1M", "P1W"), its price, and how
 * it recurs (recurrenceMode 2 is a phase that runs billingCycleCount times and ends).
 */
data class PricingPhase(
    val billingPeriod: String,
    val formattedPrice: String,
    val priceAmountMicros: Long,
    val recurrenceMode: Int,
    val billingCycleCount: Int,
)
