package app.media

import android.content.Intent
import android.net.Uri
import android.view.View
import app.core.AppState
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.filetransfer.FileTransferActivity
import com.selletra.cleaner.picker.PickerFilesActivity
import ktx.toBundle
import settings.WhiteListPreferences
import java.io.File

class PickerActionListener(
  private val activity: PickerFilesActivity,
  private val mode: Int
) : View.OnClickListener {
  /**
   * Mode 0 moves to the parent directory. Other modes send the selected files to the transfer
   * screen.
   */
  override fun onClick(v: View) {
    when (mode) {
      0 -> {
        // At the root path there is no parent to move to, so the tap is ignored.
        if (FileManagerActivity.rootPath != activity.currentDir.file.absolutePath) {
          activity.currentDir.parent().let { p ->
            WhiteListPreferences.launch(
              activity,
              PickerDirSwitcher(activity, p, true, null)
            )
          }
        }
      }

      else -> {
        activity
          .selectedItems
          .map {
            val file = File(it)
            // Each selected path becomes a type-4 entity. A missing file gets length 0, because
            // File.length returns 0.
            MediaEntity(Uri.fromFile(file), file.name, file.length(), 4).also {
              it.path = file.path
            }
          }
          .toTypedArray()
          .let {
            arrayOf(
              "key_isReceive_file" to false,
              "key_media_type" to 4,
              "key_data" to it,
            ).toBundle()
          }
          .let {
            Intent(activity, FileTransferActivity::class.java).apply { putExtras(it) }
          }
          .let {
            // A failed launch is caught, and finish runs either way.
            try {
              activity.startActivity(it)
            } catch (e: Exception) {
              AppState.isDebuggable
            }
            activity.finish()
          }

      }
    }
  }
}
