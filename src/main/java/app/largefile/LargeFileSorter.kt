/*
 * Sorts the adapter's current items by sortType and direction on Dispatchers.IO. It then installs
 * the sorted copy as the adapter's data back on the caller's context and logs an analytics event
 * named after the sort type.
 */
package app.largefile

import android.util.Log
import analytics.EventLogger
import app.sort.SortType
import com.selletra.cleaner.largefile.LargeFileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LargeFileSorter(
    val activity: LargeFileActivity,
    val sortType: SortType,
    val descending: Boolean
) {
    suspend fun sort() {
        val files = activity.fileAdapter().data
        Log.e("LargeFile", "LargeFile Sort start")
        // Only the sorting is moved off the caller's thread; setNewInstance runs after withContext
        // returns.
        withContext(Dispatchers.IO) {
            SortedFilesFetcher(
                sortType,
                files,
                descending
            ).fetch()
        }.let {
            activity.fileAdapter().setNewInstance(it.toMutableList())
        }

        EventLogger.logSimpleEvent("LargeFile Sort ${sortType.name}")
        Log.e("LargeFile", "LargeFile Sort end")
    }
}
