/*
 * Gives typed access to the photo preview's image, its four detail texts and its close control.
 * inflate builds the view tree and hands it to bind, which looks each child up once by id under
 * that root, so later code reads fields instead of searching the tree.
 */
package com.selletra.file.cleaner.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selletra.file.cleaner.R

/** View binding of R.layout.photo_preview, written by hand. */
class PhotoPreviewBinding private constructor(
    val root: View,
    val previewImage: ImageView,
    val detailsPath: TextView,
    val detailsSize: TextView,
    val detailsDate: TextView,
    val detailsResolution: TextView,
    val closePreview: View,
) {
    /**
     * The constructor is private, so bindings come only from these two functions.
     */
    companion object {
        /**
         * JvmStatic lets Java call PhotoPreviewBinding.inflate without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.photo_preview, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = PhotoPreviewBinding(
            view,
            view.findViewById(R.id.preview_image),
            view.findViewById(R.id.details_path),
            view.findViewById(R.id.details_size),
            view.findViewById(R.id.details_date),
            view.findViewById(R.id.details_resolution),
            view.findViewById(R.id.close_preview),
        )
    }
}
