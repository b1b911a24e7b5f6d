/*
 * Chooses one of the prebuilt AppInfo comparators from the sort type and the direction. It returns
 * a new sorted list and leaves the input unchanged.
 */
package app.manager

import com.selletra.cleaner.widget.SortedRadioGroup.SortType

class AppListSorter(private val sortType: SortType, private val appInfoList: List<AppInfo>, private val reversed: Boolean) {

    suspend fun sort(): List<AppInfo> {
        // The when has no else, so a new SortType value will not compile until a comparator is
        // mapped.
        val sorter = when (sortType) {
            SortType.NAME -> if (reversed) AppInfo.appNameSorterReversed else AppInfo.appNameSorter
            SortType.SIZE -> if (reversed) AppInfo.appSizeSorterReversed else AppInfo.appSizeSorter
            SortType.DATE -> if (reversed) AppInfo.appTimeSorterReversed else AppInfo.appTimeSorter
        }

        return appInfoList.sortedWith(sorter)
    }
}
