/*
 * Binds scanned image items into a grid of square thumbnails and marks selected ones with a tinted
 * overlay and a checked box. The selection set is shared with the activity and the click listener:
 * binding reads it, and taps change it. Tapping the preview child opens a bottom sheet with the
 * path, size, date, resolution and a larger image.
 */
package app.recovery.ui

import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.media.ExifInterface
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.setPadding
import app.common2.dpToPx
import app.common2.dpToPxRounded
import app.core.AppState
import app.media.placeholder
import app.media.transformations
import app.media.transitionOptions
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R
import com.selletra.file.cleaner.databinding.PhotoPreviewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import mireria.ScannedFile
import java.text.SimpleDateFormat
import java.util.Date

class ScanResultAdapter(val activity: FileScanActivity, val selectedItems: MutableSet<ScannedFile>) : BaseQuickAdapter<ScannedFile, BaseViewHolder>(
    R.layout.item_multi_picker
) {
    val spanCount = activity.spanCount
    val padding = 12.dpToPxRounded()
    /**
     * This is the cell side in pixels: screen width minus padding on both sides of every gap,
     * divided across columns. For example, 1080 px width, 3 columns and 36 px padding give (1080 -
     * 36*4*2)/3 = 264.
     */
    val thumbnailSize by lazy {
        val screenWidth = AppState.appContext.resources.displayMetrics.widthPixels
        (screenWidth - padding * (1 + spanCount) * 2) / spanCount
    }

    /**
     * Every selected cell shares this one drawable, painted in the primary color at alpha 200 of
     * 255.
     */
    val selectedOverlay =
        GradientDrawable().apply {
            setColor(
                ColorUtils.setAlphaComponent(
                    AppState.appContext.getColor(R.color.colorPrimary),
                    200
                )
            )
            cornerRadius = 4f.dpToPx()
        }
    override fun convert(holder: BaseViewHolder, item: ScannedFile) {
        val sizeLabel = holder.getView<TextView>(R.id.size)
        sizeLabel.text = item.sizeText
        val bgShape = GradientDrawable()
        // A semi-transparent black rounded backdrop keeps the size label readable over the
        // thumbnail.
        bgShape.setColor(0x99000000.toInt())
        bgShape.cornerRadius = 4f.dpToPx()
        sizeLabel.background = bgShape

        // The checkbox and overlay are reset on every bind, because recycled holders keep the
        // previous item's state.
        val isSelected = selectedItems.contains(item)
        holder.getView<CheckBox>(com.library.ad.R.id.checkbox).isChecked = isSelected

        val thumbView = holder.getView<ImageView>(R.id.thumbnail)
        thumbView.foreground = if (isSelected) selectedOverlay else null
        Glide
            .with(thumbView.context)
            .asBitmap()
            .load(item.file)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(thumbnailSize)
            .placeholder(placeholder)
            .error(placeholder)
            .transition(transitionOptions)
            .transform(transformations)
            .into(thumbView)
    }

    /**
     * Forces each inflated cell to the computed square size, with half the padding on every side,
     * before the holder wraps it.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        view.layoutParams.run {
            width = thumbnailSize
            height = thumbnailSize
        }
        view.setPadding(padding / 2)
        return super.createBaseViewHolder(view)
    }

    init {
        // One listener class serves both whole-item and child clicks, and only image_preview is
        // registered as a clickable child.
        setOnItemClickListener(ItemClickListener(this))
        setOnItemChildClickListener(ItemClickListener(this))
        addChildClickViewIds(R.id.image_preview)
    }

    fun showPreview(item: ScannedFile) {
        val dialog = BottomSheetDialog(activity)
        val baseView: PhotoPreviewBinding = PhotoPreviewBinding.inflate(dialog.layoutInflater, null, false)
        dialog.setContentView(baseView.root)
        // Shows the path with occurrences of the storage root replaced by /sdcard.
        baseView.detailsPath.text = item.path.replace(activity.sdcardPath, "/sdcard")
        baseView.detailsSize.text = item.sizeText
        baseView.detailsDate.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.lastModified))
        val exifInterface = ExifInterface(item.path)
        var imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
        var imageLength = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
        // EXIF may lack the size; read it from the image bounds instead
        if (imageWidth == 0 || imageLength == 0) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight without
            // allocating pixels, and both are -1 when decoding fails.
            BitmapFactory.decodeFile(item.path, options)
            imageWidth = options.outWidth
            imageLength = options.outHeight
        }
        baseView.detailsResolution.text = "$imageWidth x $imageLength"

        Glide
            .with(baseView.previewImage.context)
            .asBitmap()
            .load(item.file)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .error(placeholder)
            .transition(transitionOptions)
            .into(baseView.previewImage)
        baseView.closePreview.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
