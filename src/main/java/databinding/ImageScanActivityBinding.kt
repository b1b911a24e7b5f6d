/*
 * Gives typed access to the image scan screen: toolbar, progress bar, scanning and result texts,
 * the list and the delete and recovery buttons. inflate builds the tree unattached and passes it
 * to bind, which finds each view once by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selletra.file.cleaner.R

/** View binding of R.layout.activity_images_scanner, written by hand. */
class ImageScanActivityBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val progressBar: ProgressBar,
    val scanningText: TextView,
    val tvResult: TextView,
    val recyclerView: RecyclerView,
    val btnDelete: Button,
    val btnRecovery: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_images_scanner, null, false))

        /**
         * The root is kept as the given View, with no cast, so the layout's root element may be of
         * any type.
         */
        @JvmStatic
        fun bind(view: View) = ImageScanActivityBinding(
            view,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.progress_bar),
            view.findViewById(R.id.scanning_text),
            view.findViewById(R.id.tv_result),
            view.findViewById(R.id.recycler_view),
            view.findViewById(R.id.btn_delete),
            view.findViewById(R.id.btn_recovery),
        )
    }
}
