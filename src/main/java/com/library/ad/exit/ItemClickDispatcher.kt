/*
 * Routes list-item taps by kind. Kind 0 treats target as a BaseAdapter of FamilyAd items and opens
 * the store for the tapped app. Any other kind treats target as a FileManagerActivity and opens
 * the tapped entry. A directory tap saves the current list state on the activity's dirStack and
 * starts a DirectoryOpener task. A file tap opens small text files in the built-in editor and
 * sends everything else through FileHelper, and items that are not FileEntry are ignored.
 */
package com.library.ad.exit

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.txt.TxtEditorActivity
import com.selletra.file.cleaner.R
import com.library.ad.family.FamilyAd
import filemanager.DirectoryOpener
import filemanager.FileEntry
import app.filetransfer.FileHelper
import app.coroutines.launchInScope

/**
 * 列表点击分发：kind 为 0 时处理家族广告列表，其余处理文件管理列表
 */
class ItemClickDispatcher(
    private val target: Any,
    private val kind: Int
) : AdapterView.OnItemClickListener {

    /**
     * Each branch casts target without checking, so a kind that does not match the target's type
     * throws ClassCastException.
     */
    override fun onItemClick(view: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        when (kind) {
            0 -> onFamilyAdItemClick(target, position)
            else -> onFileItemClick(target, position)
        }
    }

    companion object {
        // 处理家族广告列表
        private fun onFamilyAdItemClick(target: Any?, position: Int) {
            val item = (target as BaseAdapter).getItem(position) as FamilyAd
            FamilyAd.performAction(item.packageName, "exit")
        }

        // 处理FileManagerActivity
        private fun onFileItemClick(target: Any?, position: Int) {
            val activity = target as FileManagerActivity
            val item = activity.listView?.adapter?.getItem(position)

            if (item is FileEntry) {
                val isDir = item.isDirectory()
                if (isDir) {
                    //open Select Directory
                    val state = item.toDirectoryState()
                    // The scroll position is stored in the state before it is pushed, and the push
                    // happens before the opener task starts, so the stacked entry describes the
                    // directory being left.
                    state.scrollPosition = activity.listView!!.firstVisiblePosition
                    activity.dirStack.push(state)
                    launchInScope(activity) { DirectoryOpener(activity, item, false).run() }
                } else {
                    val path = item.file.absolutePath
                    if (path != null) {
                        val ext = item.file.extension
                        when {
                            // The extension check ignores case and the size limit is 102400 bytes.
                            // A 50 KB notes.TXT goes to TxtEditorActivity under key_path, while a
                            // 200 KB notes.txt falls through to FileHelper.openFile.
                            ext.equals("txt", true) && item.file.length() < 100 * 1024 -> {
                                activity.startActivity(
                                    Intent(activity, TxtEditorActivity::class.java)
                                        .putExtra("key_path", path)
                                )
                            }
                            else -> {
                                FileHelper.openFile(activity, path)
                            }
                        }
                    } else {
                        // Shows the no-app message instead of launching anything.
                        val message = activity.getString(R.string.no_app_can_open_it)
                        activity.showMessage(message)
                    }
                    return
                }
            }
        }
    }
}
