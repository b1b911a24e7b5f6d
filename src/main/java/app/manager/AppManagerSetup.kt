/*
 * Prepares the app manager screen. It waits behind a progress dialog for any pending usage job,
 * then attaches the activity's adapter and fills it from the cached app list. It also shows an ad
 * when allowed and registers the package-removed and package-added receivers. Finally it presses
 * the size button, so the first sort takes the same listener path as a user tap.
 */
package app.manager

import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdConfig
import app.ads.AdPolicy
import app.billing.ui.BillingManager
import app.common.hasUsageStatsPermission
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.selletra.cleaner.widget.AdContainer
import com.library.ad.R
import com.library.ad.remoteconfig.RemoteAd

class AppManagerSetup(private val activity: AppManagerActivity) : suspend () -> Unit {
    override suspend fun invoke() = setup()

    suspend fun setup() {
        val pd = ProgressDialog(activity).apply {
            setMessage(activity.getString(R.string.loading))
            setCanceledOnTouchOutside(false)
            show()
        }
        // Suspends until usage loading finishes, so the cache read below sees the full data;
        // skipped when no job exists.
        AppInfo.job?.let {
            it.join()
        }
        pd.dismiss()

        // Below Android O the usage-stats check is treated as granted.
        val hasUsageStatPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || hasUsageStatsPermission()

        if (!hasUsageStatPermission) {
            activity.binding.sortGroup.visibility = View.GONE
        }
        activity.binding.recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = activity.adapter
        }
        val apps = AppInfo.appInfoCache.values.toMutableList()
        // The buttons and listener are enabled only with data and permission; otherwise the list
        // stays in cache order and the later click has no sorter to reach.
        if (apps.isNotEmpty() && hasUsageStatPermission) {
            activity.binding.sortGroup.run {
                nameButton.isEnabled = true
                sizeButton.isEnabled = true
                dateButton.isEnabled = true
                sortListener = AppSortListener(activity, 0)
            }
        }
        activity.adapter.setList(apps)

        val adContainer: AdContainer = activity.binding.adContainer
        if (!BillingManager.isPurchased && AdPolicy.canShow()) {
            RemoteAd.showConfig(AdConfig.PLACEMENT, adContainer, AdConfig.FRAME, listener = AdPolicy, defaultShow = false)
        }

        // Without the package data scheme, package broadcasts would not match this filter.
        activity.registerReceiver(activity.receiver, IntentFilter(Intent.ACTION_PACKAGE_FULLY_REMOVED).apply {
            addDataScheme("package")
        })
        // Installs while the screen is open go into the cache through AppInfoReceiver.
        activity.registerReceiver(AppInfo.receiver, IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            addDataScheme("package")
        })
        activity.receiversRegistered = true
        AppManagerActivity.ENTER_TIME_STORE.lastOpenTime = System.currentTimeMillis()
        // toggle marks the size button checked and callOnClick then fires its handler, starting
        // the initial size sort.
        activity.binding.sortGroup.sizeButton.run {
            toggle()
            callOnClick()
        }
    }
}
