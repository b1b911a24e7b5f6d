/*
 * Declares a RecyclerView subclass that adds no behavior beyond a DEFAULT_STATE constant.
 */
package com.selletra.cleaner.picker

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class PickerDirView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    companion object {
        const val DEFAULT_STATE = 0
    }
}
