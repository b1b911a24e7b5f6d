/*
 * Drops an uninstalled package from the app cache and from the app manager's list.
 */
package app.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.selletra.cleaner.appmanager.AppManagerActivity

class PackageRemovedReceiver(private val activity: AppManagerActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val pkg = intent?.data?.schemeSpecificPart ?: return
        AppInfo.appInfoCache.remove(pkg)
        activity.adapter.setList(activity.adapter.data.filter { (it as AppInfo).packageName != pkg })
    }
}
