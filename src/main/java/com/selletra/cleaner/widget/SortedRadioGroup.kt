/*
 * Sort bar of the app manager: name, size and date buttons, disabled until the screen has data. A
 * tap sorts by that button's type; a tap on the already checked button reverses the order. The
 * choice goes to sortListener.
 */
package com.selletra.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import app.manager.AppSortListener
import com.selletra.file.cleaner.R

class SortedRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    enum class SortType { NAME, SIZE, DATE }

    var sortListener: AppSortListener? = null
    private var checkedType: SortType? = null
    private var reverse = false

    init {
        orientation = HORIZONTAL
    }

    val nameButton = addButton(R.string.sort_name, SortType.NAME)
    val sizeButton = addButton(R.string.sort_size, SortType.SIZE)
    val dateButton = addButton(R.string.sort_date, SortType.DATE)

    private fun addButton(text: Int, type: SortType) = RadioButton(context).also { button ->
        button.setText(text)
        button.isEnabled = false
        button.setOnClickListener {
            reverse = checkedType == type && !reverse
            checkedType = type
            button.isChecked = true
            sortListener?.sort(type, reverse)
        }
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
