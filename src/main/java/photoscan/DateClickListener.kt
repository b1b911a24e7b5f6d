package photoscan

import android.view.View
import android.widget.TextView
import app.recovery.ui.DatePickerFragment
import com.selletra.cleaner.recovery.FileScanActivity

/** A date button of the filter dialog: picks the min (type 0) or max (type 1) date into the label. */
class DateClickListener(private val activity: FileScanActivity, private val label: TextView, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        DatePickerFragment(activity, label)
            .show(activity.supportFragmentManager, if (type == 0) "minDatePicker" else "maxDatePicker")
    }
}
