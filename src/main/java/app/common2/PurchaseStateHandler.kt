/*
 * Builds the callback that receives the billing product details and fills the purchase screen with
 * them. Each call first posts work to the loading view. It then logs each product in debug builds
 * as one-time, yearly or monthly, without filtering the set. Finally it shows either the
 * empty-state tip or the product list together with the quick-purchase container.
 */
package app.common2

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.billing.ui.ProductAdapter
import app.billing.ui.ProductItemDecoration
import app.billing.ui.ProductUtils
import app.core2.ProductDetails
import com.selletra.file.cleaner.R
import com.library.billing.BillingActivity

object PurchaseStateHandler {
  fun displayProducts(
    loadingView: ContentLoadingProgressBar,
    recyclerView: RecyclerView,
    noDetailTip: TextView,
    activity: BillingActivity,
  ): (Set<ProductDetails>) -> Unit = { productDetailsList ->
    loadingView.post { loadingView.hide() }
    for (productDetails in productDetailsList) {
      // The loop only logs: `continue` picks the first matching label, and every product still
      // reaches the adapter.
      if (productDetails.productType == "inapp") {
        logDebug("Billing", "一次性购买商品：${productDetails}")
        continue
      }
      // Yearly is checked before monthly, so a phase whose billingPeriod contains both "p1y" and "p1m" is
      // logged as yearly. A null pricing phase matches neither check.
      if (ProductUtils.getSinglePricingPhase(productDetails)?.billingPeriod?.contains("p1y") == true) {
        logDebug("Billing", "按年订阅商品：${productDetails}")
        continue
      }
      if (ProductUtils.getSinglePricingPhase(productDetails)?.billingPeriod?.contains("p1m") == true) {
        logDebug("Billing", "按月订阅商品：${productDetails}")
        continue
      }
    }
    if (productDetailsList.isEmpty()) {
      recyclerView.visibility = View.GONE
      noDetailTip.text = activity.getString(R.string.sku_details_empty)
      noDetailTip.visibility = View.VISIBLE

    } else {
      // The activity's layout must contain R.id.purchase. Its parent, not the view itself, is the
      // container that is shown and given the purchase background.
      val quickPurchaseView = activity.findViewById<TextView>(R.id.purchase)
      noDetailTip.visibility = View.GONE
      (quickPurchaseView.parent as View).apply {
        visibility = View.VISIBLE
        background = ContextCompat.getDrawable(activity, R.drawable.bg_purchase)
      }
      recyclerView.visibility = View.VISIBLE
      recyclerView.layoutManager = LinearLayoutManager(activity).apply {
        orientation = LinearLayoutManager.VERTICAL
      }
      recyclerView.addItemDecoration(ProductItemDecoration())
      recyclerView.adapter = ProductAdapter(activity, quickPurchaseView, productDetailsList.sortedBy { it.productId })
    }
  }
}
