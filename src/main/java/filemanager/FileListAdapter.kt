/*
 * The file manager's list of one folder: a row with an icon and the name per entry.
 */
package filemanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R

class FileListAdapter(
    val activity: FileManagerActivity,
    val items: MutableList<FileEntry>
) : BaseAdapter() {

    override fun getCount() = items.size

    override fun getItem(position: Int): FileEntry = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(activity).inflate(R.layout.item_file_manager, parent, false)
        val entry = items[position]
        view.findViewById<ImageView>(R.id.file_icon)
            .setImageResource(if (entry.isDirectory()) R.drawable.fm_folder else R.drawable.fm_file)
        view.findViewById<TextView>(R.id.file_name).text = entry.file.name
        return view
    }

    /**
     * Deletes the entry from the disk, with all it holds, then drops it from the list on the main
     * thread. Returns whether it is gone from the disk.
     */
    fun deleteEntry(entry: FileEntry?): Boolean {
        if (entry == null || !entry.file.deleteRecursively()) return false
        activity.runOnUiThread {
            if (items.remove(entry)) notifyDataSetChanged()
            activity.updateEmptyView()
        }
        return true
    }
}
