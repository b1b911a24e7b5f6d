package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selletra.file.cleaner.R

/**
 * View binding of R.layout.picker, written by hand: the folder list, the list of one folder's
 * media over it, and the bottom panel with the picked items and next.
 */
class PickerBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val dirRecyclerView: RecyclerView,
    val recyclerView: RecyclerView,
    val buttonPanel: View,
    val selectedList: LinearLayout,
    val next: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.picker, null, false))

        @JvmStatic
        fun bind(view: View) = PickerBinding(
            view,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.dirRecyclerView),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.buttonPanel),
            view.findViewById(R.id.selectedList),
            view.findViewById(R.id.next),
        )
    }
}
