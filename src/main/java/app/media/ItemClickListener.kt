/*
 * Click handler that sends a selection change for one media entry to the picker activity. When the
 * entry belongs to the directory named in the toolbar subtitle, the change goes through the
 * visible row's adapter click instead.
 */
package app.media

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.selletra.cleaner.picker.MultiPickerActivity
import com.selletra.file.cleaner.R

class ItemClickListener(
  private val position: Int,
  private val activity: MultiPickerActivity,
  private val item: MediaEntity,
) : View.OnClickListener {
  override fun onClick(v: View) {
    // With a negative position no row is looked up, and the change reaches the activity with no
    // callback.
    if (position < 0) {
      // Passes true in the first slot, which VideoPickerAdapter fills with the checkbox's checked
      // state before the click.
      activity.updateSelection(true, item, position, null)
      return
    }

    val adapter = activity.binding.recyclerView.adapter as? MediaEntityAdapter

    adapter?.run {
      if (position >= 0) {
        val title = pickerActivity.findViewById<Toolbar>(R.id.toolbar)?.subtitle?.toString()
        // PickerResultHandler writes the open directory's name into this subtitle, so a match
        // means the entry's row may be in the list. If its holder is laid out, the adapter's own
        // click path runs; otherwise the whole list is refreshed after the update.
        if (item.dirName == title) {

          recyclerView.findViewHolderForLayoutPosition(position)?.itemView?.let {
            onItemClick(this, it, position)
            return
          }

          pickerActivity.updateSelection(true, item, position, this::notifyDataSetChanged)
          return
        }
      }
      pickerActivity.updateSelection(true, item, position, null)
    }


  }
}
