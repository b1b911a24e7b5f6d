package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selletra.file.cleaner.R

/**
 * View binding of R.layout.picker_files, written by hand: path bar, list (looked up by id), empty
 * view, and the bottom bar with the count of ticked files and the send button.
 */
class PickerFilesBinding private constructor(
    val root: View,
    val preview: View,
    val description: TextView,
    val empty: View,
    val tip: TextView,
    val bottomBar: View,
    val title: TextView,
    val sendButton: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.picker_files, null, false))

        @JvmStatic
        fun bind(view: View) = PickerFilesBinding(
            view,
            view.findViewById(R.id.preview),
            view.findViewById(R.id.description),
            view.findViewById(R.id.empty),
            view.findViewById(R.id.tip),
            view.findViewById(R.id.bottomBar),
            view.findViewById(R.id.title),
            view.findViewById(R.id.sendButton),
        )
    }
}
