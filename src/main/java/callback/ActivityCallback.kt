package callback

import android.app.Activity
import app.largefile.DeleteFilesTask
import app.largefile.LargeFileAdapter

/**
 * Runs once a screen has stopped, by kind. Kind 2 deletes the large files selected in the adapter
 * and takes them off its list.
 */
class ActivityCallback(private val target: Any, private val kind: Int) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        when (kind) {
            2 -> {
                val adapter = target as LargeFileAdapter
                val selected = adapter.selectedItems.toList()
                DeleteFilesTask(selected.mapTo(ArrayList()) { it.file }).delete()
                adapter.data.removeAll(selected)
                adapter.selectedItems.clear()
                adapter.notifyDataSetChanged()
                adapter.activity.updateSelectedSize(adapter.getTotalSize())
            }
        }
    }
}
