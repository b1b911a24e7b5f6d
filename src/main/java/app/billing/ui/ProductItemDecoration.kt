/*
 * Adds a 16dp gap above every row of the product list, the first and the description row included,
 * with no side or bottom offsets.
 */
package app.billing.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common2.dpToPxRounded

internal class ProductItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.also {
            it.left = 0
            it.right = 0
            it.top = 16.dpToPxRounded()
            it.bottom = 0
        }
    }
}
