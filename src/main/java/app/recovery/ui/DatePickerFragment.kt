package app.recovery.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selletra.cleaner.recovery.FileScanActivity
import java.text.SimpleDateFormat
import java.util.Calendar

internal class DatePickerFragment(
    private val host: FileScanActivity,
    private val dateView: TextView,
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        // Month is zero-based, as both Calendar and DatePickerDialog use it.
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]

        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(this.host, this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val c = Calendar.getInstance()
        // The start of the picked day: 00:00:00.000.
        c[year, month, day, 0] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(c.time)
        dateView.text = currentDate
        // The fragment tag decides which bound is stored; any other tag only updates the text.
        if (this.tag.equals("minDatePicker", false)) {
            host.selectedMinDate = c.time
        } else if (this.tag.equals("maxDatePicker", false)) {
            // The bound is inclusive, so the end of the picked day keeps that day's photos.
            c.add(Calendar.DAY_OF_MONTH, 1)
            c.add(Calendar.MILLISECOND, -1)
            host.selectedMaxDate = c.time
        }
    }
}
