/*
 * Deletes each selected item's file, iterating a snapshot copy of the selection.
 */
package app.recovery.ui

import com.selletra.cleaner.recovery.FileScanActivity

class DeleteSelectedCoroutine(private val activity: FileScanActivity) {
    fun run() {
        activity.selectedItems.toList().forEach {
            it.file.delete()
        }
    }
}
