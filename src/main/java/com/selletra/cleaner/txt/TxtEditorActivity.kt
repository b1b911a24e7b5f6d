/*
 * Edits the text file given under key_path: loadTxtFlow fills the editor, and the toolbar's save
 * item writes it back with saveTxtFlow.
 */
package com.selletra.cleaner.txt

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.coroutines.launchInScope
import app.ui2.MenuClickListener
import base.BaseActivity
import com.selletra.file.cleaner.R
import txt.edit.loadTxtFlow
import java.io.File

class TxtEditorActivity : BaseActivity() {

    val filePath: String by lazy { intent.getStringExtra("key_path").orEmpty() }

    val editText: EditText by lazy { findViewById(com.library.ad.R.id.content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt_edit)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = File(filePath).name
        toolbar.menu.add(R.string.save_txt).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(MenuClickListener(this@TxtEditorActivity, 2))
        }
        launchInScope(this) { loadTxtFlow(File(filePath)) }
    }

    /** The file's text, or null when it cannot be read. */
    fun readTxtFile(file: File): String? = try {
        file.readText()
    } catch (e: Exception) {
        null
    }
}
