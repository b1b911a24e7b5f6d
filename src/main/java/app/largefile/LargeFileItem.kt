package app.largefile

import android.text.format.Formatter
import app.core.AppState
import app.res.colorRes
import app.res.drawableRes
import app.ui.formatDate
import app.view.tint
import com.applovin.impl.l9_2
import com.selletra.file.cleaner.R
import java.io.File
import java.util.Locale

class LargeFileItem(val file: File) {
    /**
     * Size, date and name are read once at construction. Later changes to the file are not
     * reflected.
     */
    val sizeText = Formatter.formatFileSize(AppState.context(), file.length())
    val dateText = file.lastModified().formatDate()
    val name = file.name
    val sizeBytes = file.length()
    val lastModified = file.lastModified()
    /**
     * The extension is matched case-insensitively. Files with no or unknown extension get the
     * default icon.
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
        drawableRes(iconRes).apply {
            // Only the txt icon is tinted, with mainColor.
            if (iconRes == R.drawable.type_txt) tint(this, colorRes(R.color.mainColor))
        }
    }


    /**
     * Equality and hash use only the absolute path. Two items for the same path count as equal,
     * which selectedItems.contains and remove rely on.
     */
    override fun equals(other: Any?): Boolean = file.absolutePath == (other as? LargeFileItem)?.file?.absolutePath


    override fun hashCode(): Int = file.absolutePath.hashCode()

    companion object {
        // Comparators chosen by SortedFilesFetcher.
        @JvmField
        val NAME_ASC = l9_2(12)
        @JvmField
        val NAME_DESC = l9_2(13)
        @JvmField
        val SIZE_ASC = l9_2(14)
        @JvmField
        val SIZE_DESC = l9_2(15)
        @JvmField
        val DATE_ASC = l9_2(16)
        @JvmField
        val DATE_DESC = l9_2(17)
    }
}
