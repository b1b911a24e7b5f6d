/*
 * Routes dialog button and list-item clicks, picking the behaviour by kind and casting target to
 * the matching type. Kind 0 acknowledges feedback text and kind 2 acts on an app entry by the
 * clicked index. Kind 3 starts a file operation thread, kind 4 confirms junk cleaning (JunkCleanListener), and any
 * other kind confirms large-file cleaning. Both cleaning paths open MireRiaResultActivity with
 * all_size and source_type extras. A target of the wrong type for its kind fails with
 * ClassCastException at the cast.
 */
package app.dialog

import analytics.EventLogger
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import app.common2.afterStopped
import app.common2.toast
import app.core.AppState
import app.largefile.LargeFileAdapter
import app.manager.AppInfo
import callback.ActivityCallback
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.selletra.cleaner.junkfile.scan.MireRiaActivity
import com.selletra.file.cleaner.R
import com.vungle.ads.internal.presenter.NativeAdPresenter
import filemanager.FileOperationTask
import resource.getString
import util.onOpenFailed

class DeleteClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> FeedbackListener(target as EditText).onClick(di, i)
            1 -> NativeAdPresenter.a(target as NativeAdPresenter, di, i)
            2 -> {
                val appInfo = target as AppInfo
                // Here i is the index of the chosen item: 0 launches the app, 1 opens its system
                // details page and 2 uninstalls it.
                when (i) {
                    0 -> {
                        val context = AppState.appContext()
                        val intent = appInfo.launchIntent
                        // If the launch intent cannot be started, the catch shows
                        // operation_failure as a toast. The event below is logged either way.
                        try {
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            val string = context.getString(com.library.ad.R.string.operation_failure)
                            toast(string)
                        }
                        EventLogger.logEvent("AppManager Launch App")
                    }
                    1 -> {
                        val uri = Uri.parse("package:" + appInfo.packageName)
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri)
                        // NEW_TASK is needed because the application context starts this activity
                        // rather than an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            AppState.appContext().startActivity(intent)
                        } catch (e: Exception) {
                            onOpenFailed()
                        }
                        EventLogger.logEvent("AppManager Open Details")
                    }
                    2 -> appInfo.uninstall(false)
                }
            }
            3 -> {
                val activity = target as FileManagerActivity
                // Runs FileOperationTask with mode 1 off the UI thread.
                Thread(FileOperationTask(activity, 1)).start()
            }
            4 -> JunkCleanListener(target as MireRiaActivity).onClick(di, i)
            // Fallback for every kind outside 0 to 4: large-file cleaning driven by a
            // LargeFileAdapter.
            else -> LargeFileCleanListener(target as LargeFileAdapter).onClick(di, i)
        }
    }
}
