/*
 * Returns a new list sorted by name, size or modification date, using LargeFileItem's descending
 * or ascending comparator; the input list stays unchanged.
 */
package app.largefile

import app.sort.SortType

class SortedFilesFetcher(
    val sortType: SortType,
    val files: List<LargeFileItem>,
    val descending: Boolean
) {
    fun fetch(): List<LargeFileItem> = when (sortType) {
        SortType.NAME -> {
            files.sortedWith(if (descending) LargeFileItem.NAME_DESC else LargeFileItem.NAME_ASC)
        }

        SortType.SIZE -> {
            files.sortedWith(if (descending) LargeFileItem.SIZE_DESC else LargeFileItem.SIZE_ASC)
        }

        SortType.DATE -> {
            files.sortedWith(if (descending) LargeFileItem.DATE_DESC else LargeFileItem.DATE_ASC)
        }
    }
}
