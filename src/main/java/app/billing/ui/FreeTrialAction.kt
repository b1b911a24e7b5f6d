/*
 * Starts a BillingManager purchase for the given free-trial button, using the activity passed as
 * fragmentManager.
 */
package app.billing.ui

import androidx.fragment.app.FragmentActivity
import com.library.billing.BillingFreeTrialButton

class FreeTrialAction(private val button: BillingFreeTrialButton, private val fragmentManager: FragmentActivity) {

    suspend fun run() {
        BillingManager.purchase(button, fragmentManager)
    }
}
