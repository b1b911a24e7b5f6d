package app.billing.ui

import androidx.fragment.app.n0_2
import com.library.billing.BillingFreeTrialButton

/**
 * Starts a purchase from the free-trial button with the given fragment manager.
 */
class FreeTrialAction(private val button: BillingFreeTrialButton, private val fragmentManager: n0_2) {

    suspend fun run() {
        BillingManager.purchase(button, fragmentManager)
    }
}
