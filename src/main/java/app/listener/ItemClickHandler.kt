/*
 * Row tap of the app manager (kind 3): offers launch, app details and uninstall for the tapped app;
 * AppActionListener (DeleteClickListener kind 2) carries out the choice.
 */
package app.listener

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.dialog.AppActionListener
import app.manager.AppInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selletra.file.cleaner.R

class ItemClickHandler(private val kind: Int, private val adapter: BaseQuickAdapter<*, *>, private val activity: Activity) :
    OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val appInfo = this.adapter.data[position] as AppInfo
        AlertDialog.Builder(activity)
            .setTitle(appInfo.name)
            .setItems(R.array.app_manager_actions, AppActionListener(appInfo))
            .show()
    }
}
