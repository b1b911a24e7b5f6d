package filelist

import android.provider.MediaStore
import app.core.AppState
import app.largefile.LargeFileItem
import java.io.File

/**
 * Asks MediaStore for the external files of at least 10 MiB, largest first, and keeps those that
 * still exist as regular files. On failure it returns what was collected so far, except in
 * debuggable builds, where the exception is rethrown.
 */
@Suppress("RedundantSuspendModifier")
suspend fun scanLargeFiles(): List<LargeFileItem> {
    val list = ArrayList<LargeFileItem>()
    try {
        AppState.appContext.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED),
            "${MediaStore.MediaColumns.SIZE}>=10485760", null, "${MediaStore.MediaColumns.SIZE} DESC"
        )?.use { cursor ->
            val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            while (cursor.moveToNext()) {
                val file = File(cursor.getString(columnIndex))
                // MediaStore rows can point at paths that no longer exist or are not regular files.
                if (file.exists() && file.isFile) list.add(LargeFileItem(file))
            }
        }
    } catch (e: Exception) {
        if (AppState.isDebuggable) throw e
    }
    return list
}
