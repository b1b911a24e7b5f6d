package app.billing.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the product list inflated from layoutRes; cardType 0 is a product card, 1 the
 * description row.
 */
internal class ProductViewHolder(layoutRes: Int, parent: ViewGroup, val cardType: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
