/*
 * Runs one file operation for the file manager screen, chosen by mode. Result messages are posted
 * through the activity's handler so they show on that handler's thread. Delete removes the
 * selected entry, copy copies the held entry (heldEntry) into selectedDir, and any other mode reloads
 * the current folder. Copy is started on a worker thread and guards itself with isLoading.
 */
package filemanager

import app.coroutines.launchInScope
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R

class FileOperationTask(
    val activity: FileManagerActivity,
    val mode: Int
) : Runnable {


    override fun run() {
        when (mode) {
            MODE_DELETE -> {
                // Both outcomes read selectedEntry again to build the message, so it must not be
                // null here.
                if (activity.fileListAdapter.deleteEntry(activity.selectedEntry)) {
                    val msg =
                        String.format(
                            activity.getString(R.string.warn_fmt_file_deleted),
                            activity.selectedEntry!!.file.absolutePath
                        )
                    activity.handler.post(ShowMessageTask(activity, msg, 1))
                } else {
                    val msg =
                        String.format(
                            activity.getString(R.string.warn_fmt_file_deleted_failed),
                            activity.selectedEntry!!.file.absolutePath
                        )
                    activity.handler.post(ShowMessageTask(activity, msg, 1))
                }
            }


            MODE_COPY -> {
                val handler = activity.handler
                // isLoading stays true for the whole copy and is reset on both the error and
                // success paths. PasteClickListener checks this flag before starting another copy.
                activity.isLoading = true
                try {
                    FileEntry.copyTo(activity.heldEntry, activity.selectedDir)
                } catch (e: Exception) {
                    val warnPastedError: String =
                        activity.getString(R.string.warn_pasted_error)
                    handler.post(ShowMessageTask(activity, warnPastedError, 1))
                    activity.isLoading = false
                    return
                }
                // When the activity's isCut flag is set, the source entry is also removed from
                // the list after copying.
                if (activity.isCut) {
                    activity.fileListAdapter.deleteEntry(activity.heldEntry)
                }
                // Clearing heldEntry ends the held state, so paste is no longer offered in the
                // context menu.
                activity.heldEntry = null
                val warnPastedDone: String = activity.getString(R.string.warn_pasted_done)
                handler.post(ShowMessageTask(activity, warnPastedDone, 1))
                handler.post(FileOperationTask(activity, 2))
                activity.isLoading = false
            }

            else -> {
                // Reloads the current directory
                launchInScope(activity) {
                    DirectoryOpener(
                        activity,
                        activity.currentDir, false
                    ).run()
                }
            }
        }
    }

    companion object {
        const val MODE_COPY = 0

        const val MODE_DELETE = 1
    }
}
