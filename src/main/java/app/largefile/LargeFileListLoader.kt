/*
 * Runs the first load. It shows the progress bar while activity.fileScanner.scan() suspends, then
 * hides it. It gives the adapter a centered "no data" empty view and a click action, enables the
 * sort options only when files were found, and finally installs the results as the adapter's data.
 */
package app.largefile

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.actions.ItemAction
import app.listeners.SortListener
import app.res.drawableRes
import app.res.stringRes
import app.view.dp
import app.view.setDrawables
import com.selletra.cleaner.largefile.LargeFileActivity
import com.library.ad.R

class LargeFileListLoader(val activity: LargeFileActivity) {

    suspend fun load() {
        activity.viewBinding().progressBar.show()
        val files = activity.fileScanner.scan()
        activity.viewBinding().progressBar.hide()

        val adapter = activity.fileAdapter()
        val emptyView = TextView(activity).apply {
            text = stringRes(R.string.no_data)
            setDrawables(top = drawableRes(com.selletra.file.cleaner.R.drawable.icon_empty))
            compoundDrawablePadding = dp(8)
            textSize = 14f
        }
        adapter.setEmptyView(emptyView)
        // Wrap-content size with Gravity.CENTER places the empty message in the middle of its
        // frame.
        emptyView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        // Replaces the ItemAction(…, 26) that the adapter set in its init block.
        activity.fileAdapter().itemClickListener = ItemAction(activity, 25)

        val largeFiles = files.toMutableList()
        // With no results, the options are not enabled here and no sort listener is attached.
        if (largeFiles.isNotEmpty()) {
            activity.viewBinding().sortGroup.run {
                nameOption.isEnabled = true
                sizeOption.isEnabled = true
                dateOption.isEnabled = true
                onSortChangedListener = SortListener(activity, 1)
            }
        }

        activity.fileAdapter().setNewInstance(largeFiles)
    }
}
