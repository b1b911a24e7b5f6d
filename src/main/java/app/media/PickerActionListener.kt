/*
 * Click handler for the file picker with two modes. Mode 0 moves the view to the parent directory.
 * Any other mode turns the selected paths into type-4 media entries, hands them to the transfer
 * screen and closes the picker.
 */
package app.media

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.core.AppState
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.filetransfer.FileTransferActivity
import com.selletra.cleaner.picker.PickerFilesActivity
import kotlinx.coroutines.launch
import java.io.File

class PickerActionListener(
  private val activity: PickerFilesActivity,
  private val mode: Int
) : View.OnClickListener {
  override fun onClick(v: View) {
    when (mode) {
      0 -> {
        // Stops at the top directory by comparing absolute path strings, so nothing happens there.
        if (FileManagerActivity.DEFAULT_TOP_DIR != activity.currentDir.file.absolutePath) {
          activity.currentDir.parentEntry().let { p ->
            activity.lifecycleScope.launch {
              // Runs in the activity's lifecycle scope, so the switch is cancelled if the activity
              // is destroyed.
              PickerDirSwitcher(activity, p, true).switch()
            }
          }
        }
      }

      else -> {
        activity
          .selectedItems
          .map {
            val file = File(it)
            // Type 4 here matches the key_media_type sent below; a file missing on disk reports
            // length 0, and path is set after construction.
            MediaEntity(Uri.fromFile(file), file.name, file.length(), 4).also {
              it.path = file.path
            }
          }
          .toTypedArray()
          .let {
            bundleOf(
              "key_isReceive_file" to false,
              "key_media_type" to 4,
              "key_data" to it,
            )
          }
          .let {
            Intent(activity, FileTransferActivity::class.java).apply { putExtras(it) }
          }
          .let {
            try {
              activity.startActivity(it)
            } catch (e: Exception) {
              AppState.isDebuggable
            }
            // The picker finishes after the launch attempt whether or not startActivity threw.
            activity.finish()
          }

      }
    }
  }
}
