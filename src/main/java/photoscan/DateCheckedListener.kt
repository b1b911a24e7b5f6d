package photoscan

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

/** A date checkbox of the filter dialog: its button and date label are usable only while it is checked (type 0 min, 1 max). */
class DateCheckedListener(private val button: View, private val label: TextView, private val type: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        button.isEnabled = isChecked
        label.isEnabled = isChecked
    }
}
