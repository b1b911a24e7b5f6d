/*
 * Wraps a File with display values computed once at construction: formatted size, formatted date,
 * name, byte length, modification time and a type icon. The icon is chosen by the lowercased
 * extension. Equality and hash both use the absolute path, so two items for the same path match in
 * sets and lists. The companion comparators order items by name, sizeBytes or lastModified,
 * ascending or descending, and SortedFilesFetcher picks among them.
 */
package app.largefile

import android.text.format.Formatter
import androidx.core.content.ContextCompat
import app.common.formatDate
import app.common2.tintDrawable
import app.core.AppState
import com.selletra.file.cleaner.R
import java.io.File
import java.util.Locale

class LargeFileItem(val file: File) {
    val sizeText = Formatter.formatFileSize(AppState.appContext, file.length())
    val dateText = formatDate(file.lastModified())
    val name = file.name
    val sizeBytes = file.length()
    val lastModified = file.lastModified()
    /**
     * Lowercasing makes "Report.PDF" map to type_pdf. Any extension not listed falls to
     * ic_file_default.
     */
    val icon = when (file.extension.lowercase(Locale.US)) {
        "7z", "rar", "zip" -> R.drawable.type_zip
        "aac", "arm", "m4a", "mp3", "wav" -> R.drawable.type_mp3
        "apk" -> R.drawable.type_apk
        "avi", "mov", "mp4" -> R.drawable.type_video
        "csv", "xls", "xlsx" -> R.drawable.type_xls
        "doc", "docx" -> R.drawable.type_doc
        "htm", "html", "xhtml" -> R.drawable.type_html
        "pdf" -> R.drawable.type_pdf
        "ppt", "pptx" -> R.drawable.type_ppt
        "txt", "text" -> R.drawable.type_txt
        "bmp", "gif", "jpg", "png", "jpeg", "webp" -> R.drawable.type_image
        else -> R.drawable.ic_file_default
    }.let { iconRes ->
        ContextCompat.getDrawable(AppState.appContext, iconRes)!!.apply {
            // Only the txt icon is tinted, with mainColor.
            if (iconRes == R.drawable.type_txt) tintDrawable(ContextCompat.getColor(AppState.appContext, R.color.mainColor))
        }
    }


    /**
     * Anything that is not a LargeFileItem yields a null path, so the comparison is false.
     */
    override fun equals(other: Any?): Boolean = file.absolutePath == (other as? LargeFileItem)?.file?.absolutePath


    override fun hashCode(): Int = file.absolutePath.hashCode()

    companion object {
        // The name comparators use plain String order, which is case-sensitive, so "Zeta" sorts
        // before "alpha".
        @JvmField
        val NAME_ASC = compareBy<LargeFileItem> { it.name }
        @JvmField
        val NAME_DESC = compareByDescending<LargeFileItem> { it.name }
        @JvmField
        val SIZE_ASC = compareBy<LargeFileItem> { it.sizeBytes }
        @JvmField
        val SIZE_DESC = compareByDescending<LargeFileItem> { it.sizeBytes }
        @JvmField
        val DATE_ASC = compareBy<LargeFileItem> { it.lastModified }
        @JvmField
        val DATE_DESC = compareByDescending<LargeFileItem> { it.lastModified }
    }
}
