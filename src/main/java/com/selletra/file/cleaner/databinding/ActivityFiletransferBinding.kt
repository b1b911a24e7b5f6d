/*
 * Inflates the file transfer layout with no parent and keeps its root view and the toolbar found
 * by id. The constructor is private, so instances come only from inflate or bind.
 */
package com.selletra.file.cleaner.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.selletra.file.cleaner.R

/** View binding of R.layout.activity_filetransfer, written by hand. */
class ActivityFiletransferBinding private constructor(val root: View, val toolbar: Toolbar) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_filetransfer, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityFiletransferBinding(view, view.findViewById(R.id.toolbar))
    }
}
