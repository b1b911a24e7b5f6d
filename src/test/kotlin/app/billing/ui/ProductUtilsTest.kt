/*
 * Checks how ProductUtils reads subscription and one-time product details: which offers count
 * toward a free trial, how many trial days a period string gives, and which phase supplies the
 * shown price and period label. The helpers build the details directly. An offer with a null token
 * plays the base plan, and a phase defaults to mode 1 with 0 cycles.
 */
package app.billing.ui

import app.core2.PricingPhase
import app.core2.ProductDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductUtilsTest {

    /**
     * Takes price after micros, the reverse of PricingPhase's own order, so calls read period,
     * micros, price.
     */
    private fun phase(period: String, micros: Long, price: String, mode: Int = 1, cycles: Int = 0) =
        PricingPhase(period, price, micros, mode, cycles)

    private fun offer(token: String?, vararg phases: PricingPhase) =
        ProductDetails.SubscriptionOfferDetails(token, ProductDetails.PricingPhases(phases.toList()))

    private fun subs(vararg offers: ProductDetails.SubscriptionOfferDetails) =
        ProductDetails("p", "subs", offers.toList(), null)

    private val basePlan = offer(null, phase("P3M", 5_990_000, "$5.99"))

    @Test
    fun aFreeTrialIsAnOfferWithATokenWhoseSingleCyclePhaseIsFree() {
        // P1W3D is one week plus three days, so 7 + 3 = 10 trial days.
        val trial = subs(basePlan, offer("t", phase("P1W3D", 0, "$0.00", 2, 1), phase("P3M", 5_990_000, "$5.99")))
        assertTrue(ProductUtils.hasFreeTrial(trial))
        assertEquals(10, ProductUtils.getFreeTrialDays(trial))
        assertEquals("10 days free trial", ProductUtils.getFreeTrialText(trial))

        // months count 30 days, years are not counted
        assertEquals(60, ProductUtils.getFreeTrialDays(subs(offer("t", phase("P2M", 0, "", 2, 1), phase("P1Y", 1, "")))))
        assertEquals(0, ProductUtils.getFreeTrialDays(subs(offer("t", phase("P1Y", 0, "", 2, 1), phase("P1Y", 1, "")))))

        // an introductory price is an offer, but no free trial
        val intro = subs(basePlan, offer("t", phase("P1M", 990_000, "$0.99", 2, 1), phase("P3M", 5_990_000, "$5.99")))
        // hasFreeTrial passes even though the first phase costs 990000 micros; only the zero day
        // count and null text set it apart from a free trial.
        assertTrue(ProductUtils.hasFreeTrial(intro))
        assertEquals(0, ProductUtils.getFreeTrialDays(intro))
        assertNull(ProductUtils.getFreeTrialText(intro))

        // a base plan has no token, so its phases never make a trial
        val untokened = subs(offer(null, phase("P1W", 0, "", 2, 1), phase("P3M", 5_990_000, "$5.99")))
        assertFalse(ProductUtils.hasFreeTrial(untokened))
        assertEquals(0, ProductUtils.getFreeTrialDays(untokened))
        assertFalse(ProductUtils.hasFreeTrial(subs(basePlan)))
    }

    @Test
    fun priceAndPeriodComeFromTheBasePlanOrTheOneTimeOffer() {
        // The trial offer comes first in the list, yet price, label and period all come from the
        // tokenless base plan after it.
        val withTrial = subs(offer("t", phase("P1W", 0, "$0.00", 2, 1), phase("P3M", 5_990_000, "$5.99")), basePlan)
        assertEquals("$5.99", ProductUtils.getFormattedPrice(withTrial))
        assertEquals("3 months", ProductUtils.getPeriodLabel(withTrial))
        assertEquals("P3M", ProductUtils.getBillingPeriod(withTrial))

        // without a base plan there is no price, and the label falls back to one week
        val offersOnly = subs(offer("t", phase("P1W", 0, "$0.00", 2, 1), phase("P1M", 1_990_000, "$1.99")))
        assertNull(ProductUtils.getFormattedPrice(offersOnly))
        assertEquals("1 week", ProductUtils.getPeriodLabel(offersOnly))

        // A one-time product has no subscription offers; its price comes from the one-time offer
        // details and its label is fixed.
        val lifelong = ProductDetails("l", "inapp", null, ProductDetails.OneTimePurchaseOfferDetails("$9.99", 9_990_000))
        assertEquals("$9.99", ProductUtils.getFormattedPrice(lifelong))
        assertEquals("Lifelong", ProductUtils.getPeriodLabel(lifelong))
    }
}
