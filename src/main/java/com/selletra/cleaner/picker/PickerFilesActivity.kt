/*
 * Lets the user step through directories, starting at FileManagerActivity's top directory, and
 * then confirm or leave the screen. currentDir is the one piece of navigation state. onCreate and
 * the back key change or read it, then refresh the path label and the empty view from it. Back
 * inside a subdirectory moves to the parent instead of closing the screen. next returns RESULT_OK,
 * while preview just finishes. runWithProgress wraps suspend work in a delayed progress dialog.
 */
package com.selletra.cleaner.picker

import android.app.ProgressDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.file.cleaner.R
import j3.PickerFilesBinding
import filemanager.FileEntry
import u6.launchCoroutine
import app.common.DelayedProgressDialog
import i3.BaseActivity
import java.util.Stack

class PickerFilesActivity : BaseActivity() {
    /**
     * These are held as Lazy values rather than delegated, so every use goes through .value; the
     * recycler view is looked up only on first use, after setContentView has run.
     */
    val binding = lazy { PickerFilesBinding.inflate(layoutInflater) }
    val recyclerView = lazy { findViewById<RecyclerView>(R.id.recycler_view)!! }

    val selectedPaths: MutableSet<String> by lazy(LazyThreadSafetyMode.NONE) { mutableSetOf() }

    //当前选中的目录
    var currentDir = FileEntry(FileManagerActivity.DEFAULT_TOP_DIR)
    val dirStack = Stack<FileEntry>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.value.root)

        binding.value.preview.setOnClickListener {
            finish()
        }
        launchCoroutine {
            updatePathText()
            updateEmptyState()
        }
        binding.value.next.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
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
                if (FileManagerActivity.DEFAULT_TOP_DIR != currentDir.file.absolutePath) {
                    val parent = currentDir.parentPathFile
                    launchCoroutine {
                        currentDir = parent
                        updatePathText()
                        updateEmptyState()
                    }
                }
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
            val result = block()
            progress.dismiss()
            return result
        }

    }
}
