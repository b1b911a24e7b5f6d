package app.media

import android.widget.CheckBox
import android.widget.ImageView

/**
 * Runs once MultiPickerActivity.updateSelection has taken or dropped a grid item (not when it
 * refused the pick): shows the new state on the item's cell.
 */
class SelectCallback(
  private val checkbox: CheckBox,
  private val wasSelected: Boolean,
  private val thumbnail: ImageView,
  private val adapter: VideoPickerAdapter,
) : () -> Unit {
  override fun invoke() {
    checkbox.isChecked = !wasSelected
    thumbnail.foreground = if (wasSelected) null else adapter.selectedOverlay
  }
}
