// Stand-in for BRVAH's view holder (see BaseQuickAdapter.kt): finds a row's views by id and caches them.
package com.chad.library.adapter.base.viewholder

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T =
        (views.get(viewId) ?: itemView.findViewById<View>(viewId)?.also { views.put(viewId, it) }
            ?: throw IllegalStateException("No view found with id $viewId")) as T

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder = apply { getView<TextView>(viewId).text = value }

    fun setImageDrawable(viewId: Int, drawable: Drawable?): BaseViewHolder =
        apply { getView<ImageView>(viewId).setImageDrawable(drawable) }
}
