/*
 * Binds file entries to list rows that show a name, a size, a type icon or thumbnail, and a
 * checkbox whose state comes from the activity's set of selected absolute paths. Tapping a
 * directory stores the list's scroll position in that entry's directory state, pushes the state
 * onto the activity's dirStack, and starts a PickerDirSwitcher in the activity's lifecycle scope.
 * Tapping a file adds or removes its path in selectedItems, slides in the bottom bar and send
 * button on the first selection, and refreshes the send button and the title count.
 */
package app.media

import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.QuickAdapter
import app.common.FileTypeResolver
import app.common.loadFileThumbnail
import app.core.AppState
import com.selletra.cleaner.picker.PickerFilesActivity
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import filemanager.FileEntry
import kotlinx.coroutines.launch

class FilePickerAdapter(val activity: PickerFilesActivity, val picker: PickerFilesActivity, val items: ArrayList<FileEntry>) :
    QuickAdapter<FileEntry, BaseViewHolder>(R.layout.item_pick_file), OnItemClickListener {

    init {
        // Registers the adapter as its own click listener so every row tap reaches onItemClick.
        itemClickListener = this
    }

    override fun convert(holder: BaseViewHolder, item: FileEntry) {
        val sizeView = holder.getView<TextView>(R.id.tv_size)
        val nameView = holder.getView<TextView>(R.id.tv_name)
        val checkbox = holder.getView<CheckBox>(com.library.ad.R.id.checkbox)

        val file = item.file
        nameView.text = file.name
        // Directories have no size and cannot be selected; INVISIBLE rather than GONE keeps the
        // checkbox's space so names stay aligned with file rows.
        if (item.isDirectory()) {
            sizeView.visibility = View.GONE
            checkbox.visibility = View.INVISIBLE
        } else {
            sizeView.visibility = View.VISIBLE
            sizeView.text = Formatter.formatFileSize(AppState.appContext, file.length())
            checkbox.visibility = View.VISIBLE
        }

        val fileType = FileTypeResolver.resolve(item.file)
        // mutate() gives this drawable its own state, so tinting the text icon does not change
        // other users of the same resource.
        val typeIcon = picker.resources.getDrawable(fileType.iconRes).mutate()
        if (fileType.iconRes == R.drawable.type_txt) {
            DrawableCompat.setTint(typeIcon, ContextCompat.getColor(recyclerView.context, R.color.mainColor))
        }
        val iconView = holder.getView<ImageView>(R.id.iv_icon)
        // The resolved type picks the loading path: video, image and APK each set their own flag,
        // and anything else just shows typeIcon.
        loadFileThumbnail(
            iconView, file.absoluteFile, typeIcon,
            loadIntoTarget = fileType.iconRes == R.drawable.type_video,
            loadDirectly = fileType.iconRes == R.drawable.type_image,
            isApk = fileType.iconRes == R.drawable.type_apk
        )

        // Rows are recycled, so the checkbox is set from the selection set on every bind instead
        // of being trusted from a previous row.
        checkbox.isChecked = activity.selectedItems.contains(item.file.absolutePath)

    }

    override fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        if (item.isDirectory()) {
            val parent = item.toDirectoryState()
            val layoutManager = activity.recyclerView.value.layoutManager as LinearLayoutManager
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val firstView = layoutManager.findViewByPosition(firstPosition)
            // Remember how the current list is scrolled so going back can restore it.
            parent.scrollPosition = firstPosition
            // The offset is the first visible row's top edge, for example position 12 with top
            // -30; 0 is used when that view cannot be found.
            parent.scrollOffset = firstView?.top ?: 0
            activity.dirStack.push(parent)
            activity.lifecycleScope.launch { PickerDirSwitcher(activity, item, false).switch() }
        } else {
            val checkbox = view.findViewById<CheckBox>(com.library.ad.R.id.checkbox)
            // The checkbox still shows the state from before this tap, so checked means this tap
            // deselects.
            if (checkbox.isChecked) {
                picker.selectedItems.remove(item.file.absolutePath)
            } else {
                if (picker.selectedItems.contains(item.file.absolutePath))
                    // A path that is already selected ends the tap here, so the title, button and
                    // checkbox are left unchanged.
                    return
                picker.selectedItems.add(item.file.absolutePath)
                val selectedBar = picker.binding.value.bottomBar
                val btnShare = picker.binding.value.sendButton
                // The slide-in runs only when the bar is not yet visible, so later selections do
                // not replay the animation.
                if (selectedBar.visibility != View.VISIBLE) {
                    selectedBar.visibility = View.VISIBLE
                    btnShare.visibility = View.VISIBLE
                    selectedBar.animate().withLayer().translationY(0f).start()
                    btnShare.animate().withLayer().translationY(0f).start()
                }
            }
            // Deselecting the last file disables the send button but leaves the bar visible.
            picker.binding.value.sendButton.isEnabled = picker.selectedItems.size > 0
            picker.binding.value.title.text =
                picker.getString(R.string.send_files_title, picker.selectedItems.size)
            // Flipping last brings the checkbox into line with the set that was just updated.
            checkbox.isChecked = checkbox.isChecked.not()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val context = recyclerView.context
        // The cast in onItemClick expects a LinearLayoutManager.
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With clipping off, children and animated views can draw outside the list's bounds and
        // into its padding.
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        super.onAttachedToRecyclerView(recyclerView)
    }

}
