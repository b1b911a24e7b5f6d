/*
 * Builds one of the app manager's lazily created objects, chosen by kind: 0 the list adapter, any
 * other kind the inflated view binding.
 */
package manager

import bindings.ActivityAppManagerBinding
import app.manager.AppManagerAdapter
import com.selletra.cleaner.appmanager.AppManagerActivity

class AppManagerLazy(private val activity: AppManagerActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> AppManagerAdapter(activity)
        else -> ActivityAppManagerBinding.inflate(activity.layoutInflater)
    }
}
