/*
 * Reads prices and periods out of ProductDetails for the product screen. A subscription offer with
 * an offer token and more than one pricing phase counts as a trial offer. One with no token and
 * exactly one phase is the base plan, whose phase supplies price and period. Trial length comes
 * from a zero-priced phase with recurrenceMode 2 and billingCycleCount 1, converted from its ISO
 * 8601 period to days.
 */
package app.billing.ui

import app.core.AppState
import app.core2.PricingPhase
import app.core2.ProductDetails
import com.selletra.file.cleaner.R
import java.text.DateFormat
import java.util.Date

internal object ProductUtils {

    val dateTimeFormat = DateFormat.getDateTimeInstance()

    val now: Date = Date()

    /**
     * Read on first use of ProductUtils, so AppState.appContext must be ready by then.
     */
    val CARD_COLORS: Array<String> = AppState.appContext.resources.getStringArray(R.array.card_colors)


    /**
     * False when there are no subscription offers, as for one-time products.
     */
    fun hasFreeTrial(p: ProductDetails): Boolean {
        return p.subscriptionOfferDetails?.any { st -> st.offerToken != null && st.pricingPhases.pricingPhaseList.size > 1 }
            ?: false
    }

    /**
     * Only the first trial-shaped offer is checked; a P7D free phase gives 7, otherwise 0.
     */
    fun getFreeTrialDays(p: ProductDetails): Int {

        p.subscriptionOfferDetails?.find { st -> st.offerToken != null && st.pricingPhases.pricingPhaseList.size > 1 }
            ?.apply {
                val trialP = this.pricingPhases.pricingPhaseList.find { it.recurrenceMode == 2 && it.billingCycleCount == 1 }
                if (trialP != null && trialP.priceAmountMicros == 0L) {
                    return getBillingPeriodDays(trialP)
                }
            }
        return 0
    }

    fun getFreeTrialText(p: ProductDetails): String? {
        p.subscriptionOfferDetails?.find { st -> st.offerToken != null && st.pricingPhases.pricingPhaseList.size > 1 }
            ?.apply {
                val trialP = this.pricingPhases.pricingPhaseList.find { it.recurrenceMode == 2 && it.billingCycleCount == 1 }
                if (trialP != null && trialP.priceAmountMicros == 0L) {
                    return AppState.appContext.getString(R.string.days_free_trail, getBillingPeriodDays(trialP))
                }
            }
        return null
    }

    /**
     * Counts D as 1, W as 7 and M as 30 days and ignores years: P2W gives 14, P1Y gives 0.
     */
    private fun getBillingPeriodDays(p: PricingPhase): Int {
        val str = p.billingPeriod
        var days = 0
        days += parseLeadingNumber(str, "D") ?: 0
        days += (parseLeadingNumber(str, "W") ?: 0) * 7
        days += (parseLeadingNumber(str, "M") ?: 0) * 30
        return days
    }

    fun getFormattedPrice(p: ProductDetails) = if (p.productType == "subs") {
        getSinglePricingPhase(p)?.formattedPrice
    } else {
        p.oneTimePurchaseOfferDetails?.formattedPrice
    }

    fun getBillingPeriod(p: ProductDetails): String? {
        return getSinglePricingPhase(p)?.billingPeriod
    }

    fun getSinglePricingPhase(p: ProductDetails): PricingPhase? {
        val subst = p.subscriptionOfferDetails?.find { st -> st.offerToken == null && st.pricingPhases.pricingPhaseList.size == 1 }
        return subst?.pricingPhases?.pricingPhaseList?.get(0)
    }

    /**
     * Any other period, or no base plan, maps to one_week.
     */
    fun getPeriodLabel(p: ProductDetails): String {
        val productType = p.productType
        val billingPeriod = getSinglePricingPhase(p)?.billingPeriod

        val labelResId = when {
            productType == "inapp" -> R.string.lifelong
            productType == "subs" && billingPeriod == "P1M" -> R.string.one_month
            productType == "subs" && billingPeriod == "P3M" -> R.string.three_months
            productType == "subs" && billingPeriod == "P6M" -> R.string.six_months
            productType == "subs" && billingPeriod == "P1Y" -> R.string.one_year
            else -> R.string.one_week
        }
        return AppState.appContext.getString(labelResId)
    }

    /**
     * Null when the unit is missing or first, or no digits precede its first match.
     */
    private fun parseLeadingNumber(str: String, chars: String): Int? {
        val index = str.indexOf(chars, ignoreCase = true)
        if (index <= 0) return null
        // take all digits right before the unit, e.g. "14" in "P14D"
        var start = index
        while (start > 0 && str[start - 1].isDigit()) start--
        return if (start < index) str.substring(start, index).toIntOrNull() else null
    }
}
