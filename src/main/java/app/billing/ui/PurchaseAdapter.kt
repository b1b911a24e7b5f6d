/*
 * Turns the owned purchases into order cards. Every row inflates item_order, and onBindViewHolder
 * reads each purchase's JSON for its order id, product ids and purchase time. It matches those
 * product ids against BillingManager.productDetailsSet to get the period and price. Cards are
 * tinted in turn by their position.
 */
package app.billing.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.selletra.file.cleaner.R
import org.json.JSONObject

/**
 * The VIP order list: one card per owned purchase with its order id, the product's period and
 * price, and the purchase time. (Moved out of TransferItemAdapter, where it stood as view type 1.)
 */
class PurchaseAdapter(val data: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        // Every element of data must be a Purchase, or this cast throws ClassCastException.
        val purchase = data[index] as Purchase
        val purchaseJson = JSONObject(purchase.originalJson)
        // optString gives "" for a missing key, and takeIf turns that empty string into null.
        val orderId = purchaseJson.optString("orderId").takeIf { !TextUtils.isEmpty(it) }
        // sku stays null when productDetailsSet is empty or none of its products is listed in this
        // purchase.
        val sku = BillingManager.productDetailsSet.find {
            val ids: MutableList<String> = purchaseJson.run {
                // The purchase JSON lists its products in a "productIds" array; a single
                // "productId" string is the fallback, and having neither yields an empty list that
                // matches nothing.
                if (has("productIds")) {
                    val ids = optJSONArray("productIds")
                    // A "productIds" key whose value is not an array also ends as the empty list.
                    ids ?: return@run null
                    val result: MutableList<String> = arrayListOf()
                    for (i in 0 until ids.length()) {
                        result.add(ids.optString(i))
                    }
                    result
                } else {
                    if (has("productId")) {
                        return@run mutableListOf(optString("productId"))
                    }
                    return@run null
                }
            } ?: mutableListOf()
            ids.contains(it.productId)
        }
        viewHolder.itemView.apply {
            viewHolder.itemView.findViewById<TextView>(R.id.purchase_id).text = "ID: " + (orderId?.let {
                // An order id made only of whitespace shows the system's unknown-name string
                // instead.
                if (it.isBlank()) context.getString(android.R.string.unknownName) else it
            })
            viewHolder.itemView.findViewById<TextView>(R.id.sku_title).text = "${sku?.let(ProductUtils::getPeriodLabel)}\n${sku?.let(ProductUtils::getFormattedPrice)}"
            viewHolder.itemView.findViewById<TextView>(R.id.purchase_time).text =
                ProductUtils.dateTimeFormat.format(ProductUtils.now.apply { time = purchaseJson.optLong("purchaseTime") })
            // Colors repeat by position: with three colors, index 3 takes the first color again.
            val lightColor =
                Color.parseColor(ProductUtils.CARD_COLORS[index % ProductUtils.CARD_COLORS.size])
            val drawable = ContextCompat.getDrawable(context, R.drawable.base_card_bg)!!
            // MULTIPLY blends the card background with the tint color instead of replacing it.
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.MULTIPLY)
            DrawableCompat.setTint(drawable, lightColor)
            background = drawable
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one card type, so viewType is not read.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false).let {
            PurchaseViewHolder(it)
        }
    }
}
