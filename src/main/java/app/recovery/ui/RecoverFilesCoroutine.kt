/*
 * Copies each selected file into the activity's photo directory under its original base name, then
 * asks the media scanner to index the copy.
 */
package app.recovery.ui

import android.media.MediaScannerConnection
import android.webkit.MimeTypeMap
import app.common.copyFile
import app.core.AppState
import com.selletra.cleaner.recovery.FileScanActivity
import java.io.File

class RecoverFilesCoroutine(private val activity: FileScanActivity) {
    fun run() {
        activity.selectedItems.forEach { item ->
            val name: String = item.file.nameWithoutExtension
            // The extension comes from the MIME type stored in summary, so a file IMG_1 with
            // summary image/jpeg becomes IMG_1.jpg.
            val extension: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(item.summary)
            val destFile = File(activity.photoDirectory, "$name.$extension")
            item.file.copyFile(destFile)
            MediaScannerConnection.scanFile(AppState.appContext, arrayOf(destFile.path), null, null)
        }
    }
}
