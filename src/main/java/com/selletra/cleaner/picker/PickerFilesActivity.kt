/*
 * Lets the user step through directories, starting at FileManagerActivity's top directory, and
 * then send the ticked files or leave the screen. currentDir is the one piece of navigation state.
 * onCreate loads its list, and the back key moves to the parent instead of closing the screen
 * (PickerActionListener 0). sendButton sends the ticked files (PickerActionListener 1), while
 * preview just finishes. runWithProgress wraps suspend work in a delayed progress dialog.
 */
package com.selletra.cleaner.picker

import android.app.ProgressDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R
import databinding.PickerFilesBinding
import filemanager.FileEntry
import kotlinx.coroutines.launch
import app.common.DelayedProgressDialog
import app.media.PickerActionListener
import app.media.PickerFilesLoader
import base.BaseActivity
import java.util.Stack

class PickerFilesActivity : BaseActivity() {
    /**
     * These are held as Lazy values rather than delegated, so every use goes through .value; the
     * recycler view is looked up only on first use, after setContentView has run.
     */
    val binding = lazy { PickerFilesBinding.inflate(layoutInflater) }
    val recyclerView = lazy { findViewById<RecyclerView>(R.id.recycler_view)!! }

    val selectedItems: MutableSet<String> by lazy(LazyThreadSafetyMode.NONE) { mutableSetOf() }

    //当前选中的目录
    var currentDir = FileEntry(FileManagerActivity.DEFAULT_TOP_DIR)
    val dirStack = Stack<FileEntry>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.value.root)

        binding.value.preview.setOnClickListener {
            finish()
        }
        lifecycleScope.launch {
            PickerFilesLoader(this@PickerFilesActivity).load()
        }
        binding.value.sendButton.setOnClickListener(PickerActionListener(this, 1))
    }


    /**
     * A non-empty directory shows the list and hides the empty view. An empty one shows the empty
     * view, with the no-sdcard tip at the top directory and the empty-directory tip anywhere else.
     */
    fun updateEmptyState() {
        if (!currentDir.isEmpty) {
            recyclerView.value.visibility = View.VISIBLE
            binding.value.empty.visibility = View.GONE
        } else {
            recyclerView.value.visibility = View.GONE
            binding.value.empty.visibility = View.VISIBLE
            binding.value.tip.setText(
                if (FileManagerActivity.DEFAULT_TOP_DIR == currentDir.file.absolutePath) R.string.no_sdcard
                else R.string.empty_dir
            )
        }
    }


    /**
     * Returning true consumes the back press so only the directory changes; at the top directory
     * the call falls through to the default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (FileManagerActivity.DEFAULT_TOP_DIR != currentDir.file.absolutePath) {
                PickerActionListener(this, 0).onClick(recyclerView.value)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun updatePathText() {
        // Shows the path with the top directory replaced by sdcard, so <top>/Download reads
        // sdcard/Download.
        binding.value.description.text = currentDir.file.absolutePath.replace(FileManagerActivity.DEFAULT_TOP_DIR, "sdcard")
    }


    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * The block runs in the caller's coroutine. The dialog is handed to DelayedProgressDialog,
         * which shows and dismisses it, and cancelling the dialog sends a back press to the
         * activity.
         */
        suspend fun <T> runWithProgress(activity: PickerFilesActivity, block: suspend () -> T): T {
            val dialog = ProgressDialog(activity).apply {
                setMessage(activity.getString(com.library.ad.R.string.loading))
                isIndeterminate = true
                setCanceledOnTouchOutside(false)
                setOnCancelListener {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
            val progress = DelayedProgressDialog(dialog)
            progress.show()
            return try { block() } finally { progress.hide() }
        }

    }
}
