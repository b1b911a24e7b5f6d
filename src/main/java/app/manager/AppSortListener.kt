/*
 * Wraps a sort request for the app manager (index 0) and launches its sorter coroutine on that
 * screen's activity. Equality and hashing go through the target activity and the index, so two
 * instances built for the same activity compare equal.
 */
package app.manager

import app.coroutines.launchInScope
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.selletra.cleaner.widget.SortedRadioGroup.SortType
import base.BaseActivity

class AppSortListener(val target: BaseActivity, val index: Int) {
    // Equality follows the target activity and the screen index
    private fun functionDelegate() = target to index


    /**
     * The cast follows index, so a target of the other activity type throws ClassCastException
     * here.
     */
    fun sort(type: SortType, reverse: Boolean) {
        when (index) {
            0 -> {
                val activity = target as AppManagerActivity
                launchInScope(activity) {
                    SortAppsCoroutine(activity, type, reverse).run()
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is AppSortListener && functionDelegate() == other.functionDelegate()
    }

    override fun hashCode() = functionDelegate().hashCode()
}
