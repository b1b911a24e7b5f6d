package app.billing.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * An order card of the VIP order list (layout item_order).
 */
class PurchaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
