/*
 * Grid adapter for picking videos, with four square cells per row sized from the screen width.
 * Each bind shows file size and duration, plus a checked box and tinted overlay when the entry is
 * in the selected set. It is its own item click listener. A click passes the checkbox's prior
 * state and the row's views to the activity's updateSelection. Attaching to a RecyclerView
 * replaces its layout manager with a grid.
 */
package app.media

import android.graphics.drawable.GradientDrawable
import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppState
import com.selletra.cleaner.picker.MultiPickerActivity
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.graphics.ColorUtils
import app.common2.createRoundedDrawable
import app.common2.dpToPxRounded

class VideoPickerAdapter(
  private val activity: MultiPickerActivity,
  private val selectedItems: Set<MediaEntity>
) : MediaEntityAdapter(activity, selectedItems, R.layout.item_video_multi_picker) {

  /**
   * Runs before the property initializers below, which this registration does not need.
   */
  init {
    setOnItemClickListener(this)
  }

  private val spanCount = 4
  private val padding = 8.dpToPxRounded()
  /**
   * Cell edge is screen width over four minus padding; for example, 1080 px wide with 22 px
   * padding gives 270 - 22 = 248 px.
   */
  private val size: Int by lazy(LazyThreadSafetyMode.NONE) {
    activity.resources.displayMetrics.widthPixels / spanCount - padding
  }
  /**
   * One overlay shared by every selected cell: the primary color at alpha 0xc8, 200 of 255.
   */
  val selectedOverlay: GradientDrawable = createRoundedDrawable(
    ColorUtils.setAlphaComponent(
      AppState.appContext.getColor(R.color.colorPrimary),
      0xc8
    ),
    4f
  )

  override fun createBaseViewHolder(view: View): BaseViewHolder {
    view.layoutParams.apply {
      width = size
      height = size
    }
    // Half the padding on each side, so 22 px padding leaves 11 px all round inside each
    // size-by-size cell.
    view.setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
    return super.createBaseViewHolder(view)
  }

  override fun convert(holder: BaseViewHolder, item: MediaEntity) {
    val sizeView = holder.getView<TextView>(R.id.size)
    val sizeText = Formatter.formatFileSize(AppState.appContext, item.size)
    sizeView.text = sizeText
    sizeView.background = createRoundedDrawable(-0x67000000, 4f)

    // Membership is read from the set given at construction on every bind, so a rebind after that
    // set changes shows the new state.
    val isSelected = selectedItems.contains(item)
    holder.getView<CheckBox>(com.library.ad.R.id.checkbox).isChecked = isSelected

    val thumbnail = holder.getView<ImageView>(R.id.thumbnail)
    thumbnail.foreground = if (isSelected) selectedOverlay else null
    MediaUtils.bindThumbnail(item, thumbnail, size)

    val duration = MediaUtils.formatDuration(item)
    if (duration != null) {
      holder.setText(R.id.duration, duration)
    } else {
      // Null clears the text so a recycled cell does not keep another video's duration.
      holder.setText(R.id.duration, null)
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    val item = data[position]
    val checkbox = view.findViewById<CheckBox>(com.library.ad.R.id.checkbox)
    // The state before the click is passed on, and the callback gets this cell's checkbox and
    // thumbnail to update it.
    val isSelected = checkbox.isChecked
    val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)
    activity.updateSelection(
      isSelected, item, position,
      SelectCallback(checkbox, isSelected, thumbnail, this)
    )
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    // After the base list setup, attaching sets a grid of spanCount columns, matching the cell size computed above.
    super.onAttachedToRecyclerView(recyclerView)
    recyclerView.layoutManager = GridLayoutManager(recyclerView.context, spanCount)
  }
}
