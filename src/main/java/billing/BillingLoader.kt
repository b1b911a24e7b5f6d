package billing

import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.billing.ui.BillingManager
import app.common2.PurchaseStateHandler
import com.library.billing.BillingActivity

/**
 * Loads the store's products for the VIP screen and hands them to
 * PurchaseStateHandler.displayProducts, which fills the list or shows the empty tip.
 */
class BillingLoader(
    private val loading: ContentLoadingProgressBar,
    private val recyclerView: RecyclerView,
    private val emptyTip: TextView,
    private val activity: BillingActivity,
) {
    suspend fun run() {
        val products = BillingManager.queryProductDetails()
        PurchaseStateHandler.displayProducts(loading, recyclerView, emptyTip, activity)(products)
    }
}
