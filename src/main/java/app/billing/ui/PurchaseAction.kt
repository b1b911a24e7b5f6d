package app.billing.ui

import app.core2.ProductDetails
import com.library.ad.R
import common.toast
import res.getFormattedString

/**
 * Buys one product from the adapter's activity. A failure toast is shown when
 * BillingManager.purchase returns false.
 */
internal class PurchaseAction(private val adapter: ProductAdapter, private val product: ProductDetails) {

    suspend fun purchase() {
        val cxt = adapter.activity
        val error = BillingManager.purchase(cxt,product,cxt)
        if (!error) {
            toast(getFormattedString(R.string.operation_failure))
        }
    }
}
