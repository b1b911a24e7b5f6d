/*
 * Gives typed access to the large-file screen: its LinearLayout root, ad container, list and
 * toolbar. inflate builds the tree without a parent and passes it to bind, which finds each child
 * once by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selletra.file.cleaner.R

/** View binding of R.layout.activity_large_file. */
class ActivityLargeFileBinding(
    val root: LinearLayout,
    val adContainer: FrameLayout,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLargeFileBinding =
            bind(inflater.inflate(R.layout.activity_large_file, null, false))

        /**
         * Throws ClassCastException if the root is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View) = ActivityLargeFileBinding(
            view as LinearLayout,
            view.findViewById(R.id.ad_container),
            view.findViewById(R.id.recycler_view),
            view.findViewById(R.id.toolbar),
        )
    }
}
