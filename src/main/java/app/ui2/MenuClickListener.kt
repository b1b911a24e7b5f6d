/*
 * Routes one menu click by action and target. A target of the wrong type for its action throws
 * ClassCastException, and returning true marks the click as consumed in every case.
 */
package app.ui2

import android.content.Intent
import android.view.MenuItem
import com.selletra.cleaner.main.MainToolbar
import com.selletra.cleaner.settings.SettingsActivity
import com.selletra.cleaner.txt.NewTxtActivity
import com.selletra.cleaner.txt.TxtEditorActivity
import app.callbacks.NewTxtNameHandler
import app.common2.findActivity
import app.core.AppState
import app.coroutines.launchInScope
import app.dialogs.NewTxtNameDialog
import txt.edit.saveTxtFlow

/**
 * 各 Activity / Fragment 中 menu item click 的显式 listener。
 *
 * action 区分语义，target 是 Activity/Fragment 实例：
 *   0 → MainToolbar:    startSettings
 *   1 → NewTxtActivity: NewTxtNameDialog(...).show()
 *   其他 → TxtEditorActivity: launchInScope { saveTxtFlow() }
 *
 * 回调始终返回 true。
 */
class MenuClickListener(val target: Any, val action: Int) :
    MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean = when (action) {
        0 -> {
            // If the toolbar has no activity, nothing starts. A failed startActivity is swallowed.
            val origin = (target as MainToolbar).findActivity()
            if (origin != null) {
                val intent = Intent(origin, SettingsActivity::class.java)
                try {
                    origin.startActivity(intent, null)
                } catch (e: Exception) {
                    AppState.isDebuggable
                }
            }
            true
        }
        1 -> {
            (target as NewTxtActivity).run {
                NewTxtNameDialog(
                    this,
                    NewTxtNameHandler(this@run, 3)
                ).show()
            }
            true
        }
        else -> {
            (target as TxtEditorActivity).run {
                // The save flow is launched in the activity's scope and not awaited, so the click
                // returns true before saving finishes.
                launchInScope(this) { saveTxtFlow() }
            }
            true
        }
    }
}
