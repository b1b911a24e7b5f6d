/*
 * Sorts the rows the adapter already holds and pushes the result back, then logs the chosen sort
 * type. It also enables the uninstall badge only under date sorting.
 */
package app.manager

import analytics.EventLogger
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.selletra.cleaner.widget.SortedRadioGroup.SortType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SortAppsCoroutine(private val activity: AppManagerActivity, private val sortType: SortType, private val reversed: Boolean) {

    suspend fun run() {
        // Set before setList so that the rebinding rows read the new flag.
        activity.adapter.showRecommend = sortType == SortType.DATE
        @Suppress("UNCHECKED_CAST")
        val data = activity.adapter.data as List<AppInfo>
        // Only the sort runs on IO; setList runs back on the caller's context.
        val appList = withContext(Dispatchers.IO) {
            AppListSorter(sortType, data, reversed).sort()
        }.toMutableList()
        activity.adapter.setList(appList)
        EventLogger.logSimpleEvent("AppManager Sort ${sortType.name}")
    }
}
