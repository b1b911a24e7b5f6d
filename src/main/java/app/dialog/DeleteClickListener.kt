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
            // The app manager's row actions, by the clicked index.
            2 -> AppActionListener(target as AppInfo).onClick(di, i)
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
