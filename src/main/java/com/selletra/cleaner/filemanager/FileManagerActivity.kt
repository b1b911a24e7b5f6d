/*
 * A file browser that lists one directory at a time below external storage, creates folders and
 * text files from two toolbar items, and walks back up with the back key. Loading and navigation
 * are handed to FileManagerInitializer, DirectoryOpener and FileListLoader, which are each given
 * this activity; its state, currentDir, dirStack, the busy and loading flags and the bound views,
 * is left public for them. onCreate binds the views and menu items before starting the
 * initializer, since updateEmptyView, updatePathText and showMessage rely on them. Directory
 * scanning runs on the IO dispatcher, and slow steps can be wrapped in runWithProgress.
 */
package com.selletra.cleaner.filemanager

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import base.BaseActivity
import com.selletra.file.cleaner.R
import dialog.DialogBuilder
import filemanager.CancelClickListener
import filemanager.DirectoryOpener
import filemanager.FileEntry
import filemanager.FileListAdapter
import filemanager.FileListLoader
import filemanager.FileManagerInitializer
import filemanager.FileMenuItemClickListener
import filemanager.LoadingCancelListener
import filemanager.RenameClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.DelayedProgressDialog
import app.coroutines.launchInScope
import java.util.Stack

class FileManagerActivity : BaseActivity() {

    companion object {
        /**
         * Browsing root: paths are shown relative to it and back navigation stops here.
         */
        val DEFAULT_TOP_DIR = Environment.getExternalStorageDirectory().absolutePath
    }

    var heldEntry: FileEntry? = null
    var isCut = false


    lateinit var listView: ListView
    lateinit var messageView: TextView
    lateinit var notifyPanel: LinearLayout
    lateinit var pathView: TextView

    var turnView: View? = null

    var isLoading = false
    var isBusy = false

    var newDirItem: MenuItem? = null
    var newTxtItem: MenuItem? = null


    var pendingPath: String? = null
    var selectedEntry: FileEntry? = null
    var selectedDir: FileEntry? = null


    /**
     * Casts on every read, so it throws if the list has no adapter or one of another type.
     */
    val fileListAdapter get() = listView.adapter as FileListAdapter
    var currentDir: FileEntry = FileEntry(DEFAULT_TOP_DIR)

    val dirStack = Stack<FileEntry>()
    /**
     * Created with the activity on the main thread and bound to its looper, so the delayed hides
     * in showMessage run on the UI thread.
     */
    val handler = Handler()


    /**
     * Suspends the caller while the loader is constructed off the main thread, then returns it.
     */
    suspend fun scanDirectory(path: String) = withContext(Dispatchers.IO) {
        FileListLoader(path, this@FileManagerActivity)
    }

    /** Shows a cancelable progress dialog while [action] runs and returns its result */
    suspend fun <T> runWithProgress(action: suspend () -> T): T {
        val dialog = ProgressDialog(this@FileManagerActivity).apply {
            setMessage(getString(com.library.ad.R.string.loading))
            isIndeterminate = true
            setCanceledOnTouchOutside(false)
            // Cancelling the dialog is routed to LoadingCancelListener with this activity.
            setOnCancelListener(LoadingCancelListener(this@FileManagerActivity))
        }

        val progress = DelayedProgressDialog(dialog)
        progress.show()
        return try { action() } finally { progress.hide() }
    }

    fun updatePathText() {
        val path = currentDir.file.absolutePath
        // Shows the path with the storage root replaced by "sdcard", for example root/Download
        // becomes sdcard/Download; replace acts on every occurrence, not only the leading one.
        val name = path.replace(DEFAULT_TOP_DIR, "sdcard")
        pathView.text = name
    }

    /** Displays a dialog to create a new directory */
    fun showCreateDirDialog(entry: FileEntry) {
        val contentView = LayoutInflater.from(this).inflate(
            R.layout.customdialog_editext_contentview, null
        )
        val parentPath = entry.file.absolutePath
        contentView.findViewById<TextView>(R.id.tv_note).apply {
            setText(R.string.msg_input_dirname)
            isVisible = true
        }
        val editText = contentView.findViewById<EditText>(R.id.ed_text).apply {
            inputType = InputType.TYPE_CLASS_TEXT
        }
        DialogBuilder(this).apply {
            title = this@FileManagerActivity.getText(R.string.new_dir) as String
            view = contentView
            // OK goes to RenameClickListener with the typed name field, the parent path and the
            // entry.
            positiveListener = RenameClickListener(editText, this@FileManagerActivity, parentPath, entry)
            positiveText = this@FileManagerActivity.getText(R.string.alert_dialog_ok) as String
            negativeListener = CancelClickListener()
            negativeText = this@FileManagerActivity.getText(R.string.alert_dialog_cancel) as String
        }.create().show()
    }

    fun updateEmptyView() {
        // An empty storage root shows no_sdcard and hides both create items; any other empty
        // directory shows empty_dir and keeps them visible so it can be filled.
        if (currentDir.isEmpty) {
            notifyPanel.isVisible = true
            messageView.isVisible = true
            val dirPath = currentDir.file.absolutePath
            if (DEFAULT_TOP_DIR == dirPath) {
                messageView.setText(R.string.no_sdcard)
                newTxtItem?.isVisible = false
                newDirItem?.isVisible = false
            } else {
                messageView.setText(R.string.empty_dir)
                newTxtItem?.isVisible = true
                newDirItem?.isVisible = true
            }
        } else {
            listView.isVisible = true
            notifyPanel.isVisible = false
        }
    }

    fun showMessage(message: String) = runOnUiThread {
        // Drops earlier pending hides so a new message gets its full three seconds; this also
        // removes any other callback posted on this handler.
        handler.removeCallbacksAndMessages(null)
        notifyPanel.isVisible = true
        messageView.apply {
            text = message
            isVisible = true
            // Hides the message 3000 ms after it is shown.
            handler.postDelayed({
                isVisible = false
            }, 3000)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_manager)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val menu = toolbar.menu
        // Both items stay on the toolbar, and their references are kept so updateEmptyView can
        // toggle them.
        menu.add(R.string.new_txt).apply {
            setIcon(R.drawable.type_txt)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(
                FileMenuItemClickListener(
                    this@FileManagerActivity, 0
                )
            )
        }.also {
            newTxtItem = it
        }
        menu.add(R.string.new_dir).apply {
            setIcon(R.drawable.ic_create_new_folder)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(FileMenuItemClickListener(this@FileManagerActivity, 1))
        }.also {
            newDirItem = it
        }
        listView = findViewById(R.id.listview)
        pathView = findViewById(R.id.et_path)
        notifyPanel = findViewById(R.id.notify_panel)
        messageView = findViewById(R.id.tv_msg)
        turnView = findViewById(R.id.turn)
        // Started only after the views above are bound, because initialization reads them.
        launchInScope(this) {
            FileManagerInitializer(this@FileManagerActivity).run()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handle back button press to navigate up directories
        if (keyCode == KeyEvent.KEYCODE_BACK && isBusy.not()) {
            // Below the root, back opens the parent asynchronously and the event is consumed; at
            // the root it falls through so the activity closes as usual.
            if (DEFAULT_TOP_DIR != currentDir.file.absolutePath) {
                val parent = currentDir.parentEntry()
                launchInScope(this) {
                    DirectoryOpener(this@FileManagerActivity, parent, true).run()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Replaces the view kept in turnView.
     */
    fun setMBtnTurn(view: View?) {
        turnView = view
    }

}
