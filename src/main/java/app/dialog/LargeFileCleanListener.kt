package app.dialog

import analytics.EventLogger
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import app.common2.activityCallbackOnScreenOn
import app.core.AppState
import app.largefile.LargeFileAdapter
import callback.ActivityCallback
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity

/**
 * The large-file delete confirm button (DeleteClickListener's kinds above 4): opens the result
 * screen with the selected size, and the files go once the list screen has stopped.
 */
class LargeFileCleanListener(private val adapter: LargeFileAdapter) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val callback = ActivityCallback(adapter, 2)
        val activity = adapter.activity
        // An ActivityCallback of kind 2, bound to the adapter, is handed to activityCallbackOnScreenOn
        // before the result screen starts.
        activityCallbackOnScreenOn(activity, callback)
        // The adapter's total size is sent as all_size, with source_type Large.
        val totalSize = adapter.getTotalSize()
        val bundle = Bundle()
        bundle.putLong("all_size", totalSize)
        bundle.putString("source_type", "Large")
        val intent = Intent(activity, MireRiaResultActivity::class.java)
        intent.putExtras(bundle)
        try {
            activity.startActivity(intent, null)
        } catch (e: Exception) {
            AppState.isDebuggable
        }
        EventLogger.logSimpleEvent("Confirm Clean LargeFile")
    }
}
