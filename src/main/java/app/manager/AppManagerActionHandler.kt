/*
 * A single callback whose behaviour is chosen by index, with target and extra cast to the types
 * that branch expects. One branch replaces the app list and another removes a posted Runnable.
 * Others unlock a SimpleMutex, act on a permission result code, or show a free-trial button from a
 * set of store products. If index and argument types don't match, the first cast throws
 * ClassCastException.
 */
package app.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.n0_2
import analytics.EventLogger
import app.billing.freeTrialText
import app.billing.hasFreeTrial
import app.core.AppState
import app.dispatch.HandlerDispatcher
import app.store.StoreProduct
import app.sync.LockWaiter
import app.sync.SimpleMutex
import app.ui2.MainPermissionHost
import app.ui2.StoragePermissionCallback
import app.util.launchIntent
import com.applovin.mediation.nativeAds.a_2
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.library.billing.BillingFreeTrialButton

class AppManagerActionHandler(private val index: Int, private val target: Any?, private val extra: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(t: Any?) {
        when (index) {
            0 -> {
                t as Activity
                target as AppManagerActivity
                extra as ArrayList<AppInfo>
                // Replaces the adapter contents with the list in extra; t is only type-checked.
                target.adapter.setList(extra)
            }
            1 -> {
                t as Throwable?
                target as HandlerDispatcher
                extra as Runnable
                // Cancels the pending Runnable so it does not run after this callback.
                target.handler.removeCallbacks(extra)
            }
            2 -> {
                t as Throwable?
                target as SimpleMutex
                extra as LockWaiter
                target.unlock(null)
            }
            3 -> {
                t as Int
                target as MainPermissionHost
                extra as n0_2
                when (t) {
                    -2 -> {
                        val intent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.parse("package:" + AppState.context.packageName)
                        }
                        extra.launchIntent(intent, StoragePermissionCallback(target, extra, 1))
                    }
                    // Code 0 counts as granted; any code other than 0 or -2 reports failure
                    // through notifyResult(false).
                    0 -> {
                        target.onPermissionGranted(extra)
                        EventLogger.logSimpleEvent("Permission Granted")
                    }
                    else -> target.notifyResult(false)
                }
            }
            else -> {
                t as Set<StoreProduct>
                target as BillingFreeTrialButton
                // Cleared before the lookup, so it is reset even when no product offers a trial.
                target.trialPromptShown = false
                // Takes the first product with a free trial; with none, or a null text, the button
                // keeps its current text, visibility and click listener.
                val freeTrialText = t.find { detail ->
                    detail.hasFreeTrial()
                }?.freeTrialText
                if (freeTrialText != null) {
                    target.text = freeTrialText
                    target.visibility = View.VISIBLE
                    target.setOnClickListener(a_2(extra as n0_2, 19))
                }
            }
        }
    }
}
