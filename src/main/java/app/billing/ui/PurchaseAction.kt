/*
 * Runs BillingManager.purchase for one product from the adapter's activity and shows a failure
 * toast when it returns false.
 */
package app.billing.ui

import app.common2.showToast
import app.core2.ProductDetails
import com.library.ad.R

internal class PurchaseAction(private val adapter: ProductAdapter, private val product: ProductDetails) {

    suspend fun purchase() {
        val cxt = adapter.activity
        val error = BillingManager.purchase(cxt,product,cxt)
        if (!error) {
            showToast(cxt.getString(R.string.operation_failure))
        }
    }
}
