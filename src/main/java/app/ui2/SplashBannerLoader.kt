/*
 * Loads the dash bitmap on the IO dispatcher, shows it in dashView and only then queries
 * purchases, so a failed load also skips the purchase query.
 */
package app.ui2

import app.billing.ui.BillingManager
import databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSplashBanner(binding: ActivityMainBinding) {
    val banner = withContext(Dispatchers.IO) { DashImageLoader.load() }
    binding.dashView.setImageBitmap(banner)
    BillingManager.withConnection(BillingManager::performQueryPurchases)
}
