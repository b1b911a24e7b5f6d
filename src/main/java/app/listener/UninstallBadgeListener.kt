/*
 * Badge tap of the app manager (kind 10): the "unused for 30 days" badge uninstalls its app as a
 * recommended uninstall.
 */
package app.listener

import android.view.View
import app.manager.AppInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class UninstallBadgeListener(private val adapter: BaseQuickAdapter<*, *>, private val kind: Int) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (this.adapter.data[position] as AppInfo).uninstall(true)
    }
}
