/*
 * Handles the scan screen's menu items by an action code fixed at construction: 0 opens settings,
 * 1 opens a sort chooser, 2 clears the selection and any other code shows help. Every branch
 * returns true, so each click counts as handled.
 */
package app.recovery.ui

import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R

internal class MenuActionListener(
    private val action: Int,
    private val activity: FileScanActivity,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (action) {
            0 -> {
                activity.showSettingsDialog()
                return true
            }

            1 -> {
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setTitle(R.string.sort)
                // activity.sortOrder marks the currently checked sort entry.
                dialogBuilder.setSingleChoiceItems(R.array.sort_list, activity.sortOrder, SortListener(activity, 2))
                dialogBuilder.show()
                return true
            }

            2 -> {
                // Clearing the selection needs both the button refresh and a full adapter redraw,
                // so the buttons and the list rows reflect the empty selection.
                activity.selectedItems.clear()
                activity.updateButtons()
                activity.adapter.notifyDataSetChanged()
                return true
            }

            else -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.what_is_this)
                builder.setMessage(R.string.photo_recovery_help)
                // A null listener just lets OK dismiss the dialog.
                builder.setPositiveButton(android.R.string.ok, null)
                builder.show()
                return true
            }
        }
    }
}
