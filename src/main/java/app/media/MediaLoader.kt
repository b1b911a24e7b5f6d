/*
 * Queries MediaStore for a single media type, newest modified first. It builds one MediaEntity for
 * each row whose DATA path names an existing file. Which columns are requested depends on the
 * type, and the lazy column lookups keep unrequested columns from being touched. In debuggable
 * builds, failures in the query or while reading rows are rethrown. Otherwise the result is empty,
 * or holds whatever was read before the failure.
 */
package app.media

import android.content.ContentUris
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.database.getIntOrNull
import androidx.core.database.getLongOrNull
import androidx.core.database.getStringOrNull
import app.core.AppState
import app.common2.logDebug
import java.io.File

// type 2 is image, type 3 is audio, any other type is video
class MediaLoader(private val type: Int) {
    /**
     * Type 2 gives _ID, DATA, WIDTH and HEIGHT. Type 3 gives _ID, DATA and DURATION. Any other
     * type gives all five.
     */
    private fun buildColumns() = ArrayList<String>().apply {
        add(MediaStore.MediaColumns._ID)
        add(MediaStore.MediaColumns.DATA)
        if (type != 3) {
            add(MediaStore.MediaColumns.WIDTH)
            add(MediaStore.MediaColumns.HEIGHT)
        }
        if (type != 2) {
            add(MediaStore.MediaColumns.DURATION)
        }
    }.toTypedArray()

    
    fun load(): ArrayList<MediaEntity> {
        val infos = ArrayList<MediaEntity>()
        val uri = when (type) {
            2 -> MediaUris.imageUri
            3 -> MediaUris.audioUri
            else -> MediaUris.videoUri
        }
        val cursor: Cursor? = try {
            val resolver = AppState.appContext.contentResolver
            val columns = buildColumns()
            // DATE_MODIFIED here is the inherited MediaColumns constant, so this sort also applies
            // to the image and audio tables.
            resolver.query(uri, columns, null, null, "${MediaStore.Video.Media.DATE_MODIFIED} DESC")
        } catch (e: Exception) {
            // In non-debuggable builds the cursor is null, and load returns an empty list.
            if (AppState.isDebuggable) throw e
            null
        }

        cursor?.let {
            try {
                // use closes the cursor even when reading a row throws.
                it.use { c ->
                    logDebug(TAG, "type:$type querySize:${c.count}")
                    val idColumnIndex = c.getColumnIndex(MediaStore.MediaColumns._ID)
                    val pathColumnIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // These lookups are lazy and run only for types that request the columns.
                    // Width and height are read only when type is not 3, and duration only when
                    // type is not 2.
                    val widthColumnIndex by lazy { c.getColumnIndex(MediaStore.MediaColumns.WIDTH) }
                    val heightColumnIndex by lazy { c.getColumnIndex(MediaStore.MediaColumns.HEIGHT) }
                    val durationColumnIndex by lazy { c.getColumnIndex(MediaStore.MediaColumns.DURATION) }
                    while (c.moveToNext()) {
                        val filePath = c.getStringOrNull(pathColumnIndex)
                        val file = filePath?.let { File(it) }
                        // Rows with a null path or a missing file are skipped, so dataSize can be
                        // below querySize.
                        if (file == null || !file.exists()) {
                            continue
                        }
                        val id = c.getLongOrNull(idColumnIndex) ?: -1L
                        // A null id becomes -1, so that row is skipped too.
                        if (id >= 0) {
                            val width = if (type == 3) 0 else c.getIntOrNull(widthColumnIndex) ?: 0
                            val height = if (type == 3) 0 else c.getIntOrNull(heightColumnIndex) ?: 0
                            val contentUri = ContentUris.withAppendedId(uri, id)
                            val duration = if (type == 2) 0L else c.getLongOrNull(durationColumnIndex) ?: 0L
                            // name and size come from the file on disk, not from MediaStore.
                            val entity = MediaEntity(contentUri, file.name, file.length(), type)
                            entity.path = filePath
                            // This also sets videoEndTime to the same value, through the duration
                            // setter.
                            entity.duration = duration
                            entity.width = width
                            entity.height = height
                            infos.add(entity)
                        }
                    }
                }
            } catch (e: Exception) {
                // In non-debuggable builds the entities added before the failure are kept and
                // returned.
                if (AppState.isDebuggable) throw e
            }
        }
        logDebug(TAG, "type:$type dataSize:${infos.size}")
        return infos
    }

    companion object {
        private const val TAG = "MediaLoader"
    }
}
