/*
 * Inflates the app manager layout with no parent and wraps the root and three children found by
 * id, so callers can use the sort bar, the list and the ad box as typed fields.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.selletra.cleaner.widget.AdContainer
import com.selletra.cleaner.widget.SortedRadioGroup
import com.selletra.file.cleaner.R

/** View binding of R.layout.activity_app_manager. */
class ActivityAppManagerBinding(
    @JvmField val root: LinearLayout,
    val sortGroup: SortedRadioGroup,
    val recyclerView: RecyclerView,
    val adContainer: AdContainer
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_app_manager, null, false))

        /**
         * The view must be the layout's LinearLayout root, or the cast throws. Each id must also
         * be found, because the constructor's non-null parameters reject a null.
         */
        @JvmStatic
        fun bind(view: View) = ActivityAppManagerBinding(
            view as LinearLayout,
            view.findViewById(R.id.sort_group),
            view.findViewById(R.id.recycler_view),
            view.findViewById(R.id.ad_container)
        )
    }
}
