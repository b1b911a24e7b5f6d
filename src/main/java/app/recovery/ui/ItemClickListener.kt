/*
 * Handles taps on grid cells. A tap on a cell toggles its selection, and a tap on the preview
 * child opens a detail sheet.
 */
package app.recovery.ui

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import app.core.AppState
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

class ItemClickListener(val adapter: ScanResultAdapter) :
    OnItemClickListener,
    OnItemChildClickListener {
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps do nothing while the activity reports a pending scan.
        if (adapter.activity.hasPendingScan) return
        val item = adapter.data[position] ?: return
        val check = view.findViewById<CheckBox>(com.library.ad.R.id.checkbox)
        val thumb = view.findViewById<ImageView>(R.id.thumbnail)
        // The checkbox, overlay and shared selection set are all updated from the prior checked
        // state, so the cell changes without rebinding the adapter.
        val wasChecked = check.isChecked
        check.isChecked = !wasChecked
        thumb.foreground = if (check.isChecked) adapter.selectedOverlay else null
        val selectedRepo = adapter.selectedItems
        if (wasChecked) selectedRepo.remove(item) else selectedRepo.add(item)
        adapter.activity.updateButtons()
    }

    override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.image_preview -> {
                val item = adapter.data[position]
                try {
                    adapter.showPreview(item)
                } catch (e: Exception) {
                    // A preview failure is swallowed in release builds but rethrown when the app
                    // is debuggable.
                    if (AppState.isDebuggable) throw  e
                }
            }
        }
    }
}
