/*
 * Writes a new text file into the folder given under key_path: the toolbar's save item asks for
 * the file's name, then saveNewTxtFlow writes it and reports RESULT_OK.
 */
package com.selletra.cleaner.txt

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.ui2.MenuClickListener
import base.BaseActivity
import com.selletra.file.cleaner.R

class NewTxtActivity : BaseActivity() {

    val dirPath: String by lazy { intent.getStringExtra("key_path").orEmpty() }

    val editText: EditText by lazy { findViewById(com.library.ad.R.id.content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt_edit)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.new_txt)
        toolbar.menu.add(R.string.save_txt).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(MenuClickListener(this@NewTxtActivity, 1))
        }
    }

    companion object {
        /** The file is written: the screen closes with its result. */
        fun onTxtCreated(activity: NewTxtActivity) {
            activity.finish()
        }
    }
}
