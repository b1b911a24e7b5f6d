/*
 * Serves MediaStore's authority from in-memory lists keyed by table URI. add writes a zero-filled
 * file and records its row, and query returns those rows as a MatrixCursor in the caller's column
 * order. install registers the provider and returns the instance, so a test can add rows
 * afterwards.
 */
package com.selletra.cleaner.picker

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/** The "media" provider of the run: rows of MediaStore's three external tables, files made on disk. */
class FakeMediaStore : ContentProvider() {
    private val rows = HashMap<Uri, MutableList<Map<String, Any?>>>()
    /**
     * Shared by all tables, so ids never repeat within one provider.
     */
    private var nextId = 1L

    /** Writes a file of [bytes] bytes at [file] and adds its row to [table]. */
    fun add(table: Uri, file: File, bytes: Int, width: Int = 0, height: Int = 0, duration: Long = 0): File {
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
        rows.getOrPut(table) { ArrayList() } += mapOf(
            MediaStore.MediaColumns._ID to nextId++, MediaStore.MediaColumns.DATA to file.path,
            MediaStore.MediaColumns.WIDTH to width, MediaStore.MediaColumns.HEIGHT to height,
            MediaStore.MediaColumns.DURATION to duration,
        )
        return file
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // A null projection throws here; callers must name their columns.
        val columns = projection!!
        return MatrixCursor(columns).apply {
            // Columns absent from a row come back as null. Selection, arguments and sort order are
            // ignored, and an unknown table gives an empty cursor.
            rows[uri].orEmpty().forEach { row -> addRow(columns.map { row[it] }) }
        }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
