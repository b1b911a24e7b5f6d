package app.dialog

import analytics.EventLogger
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.common.showOperationFailure
import app.common2.showToast
import app.core.AppState
import app.manager.AppInfo

/**
 * The app manager's row actions (DeleteClickListener kind 2), by the index of the chosen item.
 */
class AppActionListener(private val appInfo: AppInfo) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Here i is the index of the chosen item: 0 launches the app, 1 opens its system
        // details page and 2 uninstalls it.
        when (i) {
            0 -> {
                val context = AppState.appContext
                val intent = appInfo.launchIntent
                // If the launch intent cannot be started, the catch shows
                // operation_failure as a toast. The event below is logged either way.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    showToast(context.getString(com.library.ad.R.string.operation_failure))
                }
                EventLogger.logSimpleEvent("AppManager Launch App")
            }
            1 -> {
                val uri = Uri.parse("package:" + appInfo.packageName)
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri)
                // NEW_TASK is needed because the application context starts this activity
                // rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    AppState.appContext.startActivity(intent)
                } catch (e: Exception) {
                    showOperationFailure()
                }
                EventLogger.logSimpleEvent("AppManager Open Details")
            }
            2 -> appInfo.uninstall(false)
        }
    }
}
