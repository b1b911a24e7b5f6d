/*
 * Serves as a lazy initializer whose kind code picks what it builds: 0 a selection tracker over
 * the activity's selected items, 1 a scanner rooted at the storage root path, and any other code
 * an inflated layout bound to its view binding.
 */
package app.recovery.ui

import app.core.AppState
import app.core.ViewFinder
import app.databinding.ImagesScannerBinding
import com.selletra.cleaner.recovery.FileScanActivity
import com.selletra.file.cleaner.R
import java.io.File

/** Builds the activity's lazily created parts: the selection tracker, the file scanner and the view binding. */
internal class ScanComponentFactory<T>(private val kind: Int, private val activity: FileScanActivity) : () -> T {
    /**
     * The cast to T is unchecked, so a caller whose T doesn't match the kind gets a
     * ClassCastException only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        val activity = this.activity
        return when (kind) {
            0 -> SelectionTracker(activity, activity.selectedItems) as T
            1 -> FileScanner(File(ViewFinder.storageRootPath()), activity, AppState.appContext2) as T
            else -> {
                val inflater = activity.layoutInflater
                val rawView = inflater.inflate(R.layout.activity_images_scanner, /* root = */ null, /* attachToRoot = */ false)
                ImagesScannerBinding.bind(rawView) as T
            }
        }
    }
}
