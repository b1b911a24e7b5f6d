/*
 * Binds one row per media directory. Each item is a triple of directory name, preformatted total
 * size and the directory's entries, shown as title, entry count and size text. The thumbnail comes
 * from the first entry, or a shared colored icon is used when that entry has type 3.
 */
package app.media

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import app.core.AppState
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.common2.createRoundedDrawable
import app.common2.dpToPxRounded

class DirPickerAdapter :
  BaseQuickAdapter<Triple<String, String, List<MediaEntity>>, BaseViewHolder>(R.layout.item_picker_dir) {
  /**
   * Thumbnail edge of 80 dp converted to whole pixels, computed once on first bind.
   */
  val thumbSize by lazy(LazyThreadSafetyMode.NONE) { 80.dpToPxRounded() }
  /**
   * Built once and set on every type-3 row: a single layer filled with the primary color.
   */
  private val folderIcon by lazy {
    LayerDrawable(
      arrayOf<Drawable>(ColorDrawable(AppState.appContext.getColor(R.color.colorPrimary)))
    )
  }

  override fun convert(holder: BaseViewHolder, item: Triple<String, String, List<MediaEntity>>) {
    val title = item.first
    val sizeText = item.second
    val items = item.third

    holder.itemView.apply {
      background = createRoundedDrawable(-1, 14f)
    }
    holder.setText(R.id.title, title)
    holder.setText(R.id.count, items.size.toString())
    holder.setText(R.id.size, sizeText)

    // Both branches read items[0], so a row's list must not be empty; lists made by groupBy in
    // PickerResultHandler never are.
    val thumbnail = holder.getView<ImageView>(R.id.thumbnail)
    // 类型 3 的目录不加载缩略图，显示固定图标
    if (items[0].type == 3) {

      thumbnail.setImageDrawable(folderIcon)
    } else {
      MediaUtils.bindThumbnail(items[0], thumbnail, thumbSize)
    }
  }

}
