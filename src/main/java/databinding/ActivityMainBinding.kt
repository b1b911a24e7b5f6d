/*
 * Gives typed access to the main screen's six feature entries, the dash image and the value text.
 * inflate builds the tree with no parent and hands it to bind, which looks each view up once by
 * id, so callers wire clicks through fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selletra.file.cleaner.R

/**
 * View binding of R.layout.activity_main, written by hand.
 */
class ActivityMainBinding private constructor(
    val root: View,
    val junkClean: TextView,
    val largeFile: TextView,
    val fileTransfer: TextView,
    val photoRecovery: TextView,
    val fileManager: TextView,
    val appManager: TextView,
    val dashView: ImageView,
    val valueText: TextView,
) {
    /**
     * The private constructor leaves these two functions as the only way to get a binding.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_main, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(
            view,
            view.findViewById(R.id.junk_clean),
            view.findViewById(R.id.large_file),
            view.findViewById(R.id.file_transfer),
            view.findViewById(R.id.photo_recovery),
            view.findViewById(R.id.file_manager),
            view.findViewById(R.id.app_manager),
            view.findViewById(R.id.dash_view),
            view.findViewById(R.id.value_text),
        )
    }
}
