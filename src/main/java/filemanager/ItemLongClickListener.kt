/*
 * Builds and shows the context menu for a long-pressed list entry. It starts from the
 * file_context_menu string array and removes items that do not apply. FileMenuClickListener
 * receives the final array, so item indexes match what is shown. Long presses always report as
 * consumed, even on rows that are not entries.
 */
package filemanager

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R

/**
 * 长按事件
 */
class ItemLongClickListener(val activity: FileManagerActivity) : AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(
        parent: AdapterView<*>, view: View?, position: Int, id: Long
    ): Boolean {
        val listView = activity.listView
        val adapter = listView?.adapter
        val clicked: Any? = adapter?.getItem(position)
        if (clicked is FileEntry) {
            val items = activity.resources.getStringArray(R.array.file_context_menu).toMutableList()
            // A held entry that no longer exists on disk is dropped first, so the checks below
            // treat it as nothing held.
            if (activity.heldEntry != null && !activity.heldEntry!!.file.exists()) {
                activity.heldEntry = null
            }
            if (clicked.equals(activity.heldEntry)) {
                items.remove(activity.getString(com.library.ad.R.string.copy))
                items.remove(activity.getString(R.string.cut))
            }
            // Paste is hidden on the held entry's own parent folder, and also whenever nothing is
            // held or the target is a file.
            if (activity.heldEntry != null && activity.heldEntry?.parentEntry()?.file?.absolutePath == clicked.file.absolutePath) {
                items.remove(activity.getString(R.string.paste))
            }
            if (activity.heldEntry == null || !clicked.isDirectory()) {
                items.remove(activity.getString(R.string.paste))
            }
            // Files cannot get a new folder, and folders cannot be shared.
            if (!clicked.isDirectory()) {
                items.remove(activity.getString(R.string.new_dir))
            } else {
                items.remove(activity.getString(com.library.ad.R.string.share))
            }
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            val arrays = items.toTypedArray()
            builder.setItems(arrays, FileMenuClickListener(arrays, activity, clicked)).show()
        }
        return true
    }
}
