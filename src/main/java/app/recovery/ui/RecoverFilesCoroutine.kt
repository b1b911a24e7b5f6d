/*
 * Copies each selected file into the activity's photo directory (made if missing) under its original
 * base name, numbered when another selected file has it, then asks the media scanner to index the copy.
 */
package app.recovery.ui

import android.media.MediaScannerConnection
import android.webkit.MimeTypeMap
import app.common2.logError
import app.core.AppState
import com.selletra.cleaner.recovery.FileScanActivity
import java.io.File

class RecoverFilesCoroutine(private val activity: FileScanActivity) {
    /** Returns false if any copy failed. */
    fun run(): Boolean {
        var copied = true
        activity.photoDirectory.mkdirs()
        val used = HashSet<File>()
        activity.selectedItems.forEach { item ->
            val name: String = item.file.nameWithoutExtension
            // The extension comes from the MIME type stored in summary, so a file IMG_1 with
            // summary image/jpeg becomes IMG_1.jpg. A type with no known extension keeps the
            // file's own one, if any.
            val extension: String = MimeTypeMap.getSingleton().getExtensionFromMimeType(item.summary) ?: item.file.extension
            val suffix = if (extension.isEmpty()) "" else ".$extension"
            var destFile = File(activity.photoDirectory, name + suffix)
            // A name another selected file took in this run gets a number: IMG_1.jpg, IMG_1(1).jpg.
            var copy = 0
            while (!used.add(destFile)) destFile = File(activity.photoDirectory, "$name(${++copy})$suffix")
            // A file already in the photo directory under that name is left as it is.
            if (destFile.absoluteFile == item.file.absoluteFile) return@forEach
            try {
                item.file.copyTo(destFile, true)
                MediaScannerConnection.scanFile(AppState.appContext, arrayOf(destFile.path), null, null)
            } catch (e: Exception) {
                logError("RecoverFilesCoroutine", destFile, e)
                copied = false
            }
        }
        return copied
    }
}
