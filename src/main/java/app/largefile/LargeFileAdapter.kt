/*
 * Binds LargeFileItem rows: the name, a size-and-date line with the size part colored, a
 * type-based thumbnail, and a checkbox. Checked rows are kept in selectedItems. Each check change
 * recomputes the total byte length of the selected files and reports it through
 * activity.updateSelectedSize. confirmDelete shows a dialog whose OK button hands this adapter to
 * LargeFileCleanListener. Selection lookups rely on LargeFileItem equality by absolute path, so a
 * rebound row for the same file shows as checked.
 */
package app.largefile

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.dialog.LargeFileCleanListener
import app.actions.ItemAction
import app.adapter.QuickAdapter
import app.common.loadFileThumbnail
import app.common2.createRoundedDrawable
import app.core.AppState
import com.selletra.cleaner.largefile.LargeFileActivity
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections
import java.util.Locale

class LargeFileAdapter(val activity: LargeFileActivity) :
    QuickAdapter<LargeFileItem, BaseViewHolder>(
        R.layout.item_large_file
    ), CompoundButton.OnCheckedChangeListener {

    /**
     * One span instance is built here and reused for every bound row.
     */
    val highlightSpan = ForegroundColorSpan(ContextCompat.getColor(AppState.appContext, R.color.colorAccent))

    /**
     * Synchronized list of checked items; contains and remove match by absolute path through
     * LargeFileItem.equals.
     */
    val selectedItems: MutableList<LargeFileItem> = Collections.synchronizedList(mutableListOf<LargeFileItem>())

    init {
        itemClickListener = ItemAction(this@LargeFileAdapter, 26)
    }

    override fun convert(holder: BaseViewHolder, item: LargeFileItem) = holder.run {
        itemView.background = createRoundedDrawable(-1, 4f)

        setText(R.id.file_name, item.name)

        val sizePrefix = item.sizeText
        val sp = SpannableStringBuilder("$sizePrefix \u00b7 ${item.dateText}")
        // Colors only the size prefix. For "12 MB · <date>", the span covers indices 0 to 5, which
        // is "12 MB".
        sp.setSpan(highlightSpan, 0, sizePrefix.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setText(R.id.file_size_date, sp)


        getView<ImageView>(R.id.file_icon).apply {
            val file = item.file
            // The checks lowercase the extension, so IMG_1.JPG counts as an image.
            val extension = file.extension.lowercase(Locale.US)
            loadFileThumbnail(
                this, file, item.icon, extension in hashSetOf("avi", "mp4", "mov"),
                extension in hashSetOf("png", "jpg", "jpeg", "webp", "gif", "bmp"),
                extension == "apk"
            )

        }

        getView<CheckBox>(com.library.ad.R.id.checkbox).run {
            // The listener is removed before isChecked is restored, so rebinding a recycled row
            // does not call onCheckedChanged and change selectedItems.
            setOnCheckedChangeListener(null)
            isChecked = selectedItems.contains(item)
            // onCheckedChanged reads the item back from the tag to learn which row changed.
            tag = item
            setOnCheckedChangeListener(this@LargeFileAdapter)
        }
    }

    /**
     * Calls file.length() now rather than using the cached sizeBytes. A file that no longer exists
     * adds 0.
     */
    fun getTotalSize(): Long = selectedItems.sumOf { it.file.length() }

    /** Asks before the selected files are deleted; OK goes on in LargeFileCleanListener. */
    fun confirmDelete(activity: LargeFileActivity) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.large_file_delete_confirm)
            .setPositiveButton(android.R.string.ok, LargeFileCleanListener(this))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        (buttonView?.tag as? LargeFileItem)?.let { item ->
            if (isChecked) {
                selectedItems.add(item)
            } else {
                selectedItems.remove(item)
            }
            // Runs after every add or remove, so the shown total always matches the current
            // selection.
            activity.updateSelectedSize(getTotalSize())
        }
    }
}
