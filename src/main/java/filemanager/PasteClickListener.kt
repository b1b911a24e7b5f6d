/*
 * Handles the positive button of two dialogs, chosen by type. Type 0 pastes the held entry into a
 * chosen folder on a background thread. Any other type reads scan filter settings from a dialog
 * view into the scan screen and starts a new load of results. The view and data parameters change
 * meaning with type, and each branch casts them to what it needs, so a mismatch throws
 * ClassCastException.
 */
package filemanager

import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.coroutines.launchInScope
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R
import app.recovery.ui.ScanResultsLoader

class PasteClickListener(val type: Int, val view: KeyEvent.Callback, val data: Any) :
    DialogInterface.OnClickListener {

    override fun onClick(dlg: DialogInterface?, which: Int) {
        when (type) {
            TYPE_FILE_COPY -> {
                val activity = view as FileManagerActivity
                val entry = data as FileEntry
                try {
                    activity.selectedDir = entry
                    // The copy task sets isLoading itself, so a second paste while one is running
                    // only shows a message instead of starting another thread.
                    if (!activity.isLoading) {
                        val thread = Thread(FileOperationTask(activity, FileOperationTask.MODE_COPY))
                        thread.start()
                    } else {
                        val message = activity.resources.getString(R.string.file_pasting_erro)
                        activity.showMessage(message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                val container = view as View
                val activity = data as FileScanActivity
                val etMinFileSize = container.findViewById<EditText>(R.id.etMinFileSize)
                val minSize: String = etMinFileSize.getText().toString()
                if (!TextUtils.isEmpty(minSize)) {
                    // A non-numeric size falls back to 0. An empty field keeps the previous
                    // minSizeKb.
                    activity.minSizeKb = minSize.toIntOrNull() ?: 0
                }
                activity.maxDateEnabled =
                    (container.findViewById<View?>(R.id.checkboxMaxDate) as CheckBox).isChecked
                activity.minDateEnabled =
                    (container.findViewById<View?>(R.id.checkboxMinDate) as CheckBox).isChecked
                activity.minSizeEnabled =
                    (container.findViewById<View?>(R.id.checkboxMinSize) as CheckBox).isChecked
                activity.ignoreEnabled =
                    (container.findViewById<View?>(R.id.checkboxIgnore) as CheckBox).isChecked
                // The picked dates are copied into the active filter fields here, so they take
                // effect only once the dialog is confirmed.
                activity.minDate = activity.selectedMinDate
                activity.maxDate = activity.selectedMaxDate
                // The results lock is held while the loader is submitted.
                synchronized(activity.results) {
                    launchInScope(activity) { ScanResultsLoader(activity).load() }
                }
            }
        }
    }

    companion object {
        private const val TYPE_FILE_COPY: Int = 0
    }
}
