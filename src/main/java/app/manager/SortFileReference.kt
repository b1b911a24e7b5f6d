/*
 * Wraps a sort request for one of two screens and launches the matching sorter coroutine on that
 * screen's activity. Index 0 targets the app manager and any other index targets the large-file
 * screen. Equality and hashing go through the target's bound sortFile reference, so two instances
 * built for the same activity compare equal.
 */
package app.manager

import app.base.BaseActivity
import app.largefile.LargeFileSorter
import app.scope.launchSilent
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.selletra.cleaner.largefile.LargeFileActivity
import com.selletra.cleaner.widget.SortedRadioGroup.SortType

class SortFileReference(val target: BaseActivity, val index: Int) {
    // Equality follows the bound sortFile reference of the target activity
    private fun functionDelegate() = when (index) {
        0 -> (target as AppManagerActivity)::sortFile as Any
        else -> (target as LargeFileActivity)::sortFile as Any
    }


    /**
     * The cast follows index, so a target of the other activity type throws ClassCastException
     * here.
     */
    fun sortFile2(type: SortType, reverse: Boolean) {
        when (index) {
            0 -> {
                val activity = target as AppManagerActivity
                activity.launchSilent {
                    SortAppsCoroutine(activity, type, reverse).run()
                }
            }
            else -> {
                val activity = target as LargeFileActivity
                activity.launchSilent {
                    LargeFileSorter(activity, type, reverse).run()
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is SortFileReference && functionDelegate() == other.functionDelegate()
    }

    override fun hashCode() = functionDelegate().hashCode()
}
