/*
 * Lists up to four family apps that are not yet installed in a rounded grey box, one row each with
 * icon, title and description, and opens the store for an app when its row is tapped. The
 * constructor pads the box by 2 dp, inflates the list layout into itself and only then wires the
 * ListView through config, so config relies on that inflation having already happened.
 */
package com.library.ad.exit

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.common2.createRoundedDrawable
import app.common2.dpToPx
import app.common2.dpToPxRounded
import app.common2.logDebug
import com.library.ad.R
import com.library.ad.family.FamilyAd

class FamilyAdLayout(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val bgColor = 0xFFEEEEEE.toInt()

    init {
        orientation = VERTICAL
        val size = 2.dpToPxRounded()
        setPadding(size, size, size, size)
        inflate(context, R.layout.layout_family_list, this)
        config(findViewById<ListView>(R.id.list_view))
    }

    private fun config(view: ListView) {
        // The list is read once here and captured by the adapter, so installs made later do not
        // change the rows until a new layout is built. When the list is empty, the method returns
        // before setting the background or adapter, and the layout keeps only its padding.
        val list = FamilyAd.loadValidAds()
        if (list.isEmpty()) {
            logDebug("AdFamilyList", "已安装全部FamilyAd")
            return
        }
        // 背景色
        background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = 4f.dpToPx()
        }
        val adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getItem(i: Int): FamilyAd {
                return list[i]
            }

            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup?
            ): View {
                // Rows are recycled through convertView. Inside this initializer, view.context
                // still refers to the ListView passed to config, because the local view is not in
                // scope yet.
                val view = convertView ?: View.inflate(view.context, R.layout.item_family_ad, null)
                val item = getItem(position)
                view.findViewById<ImageView>(R.id.icon)?.setImageDrawable(item.icon)
                view.findViewById<TextView>(R.id.title)?.text = item.title
                view.findViewById<TextView>(R.id.description)?.text = item.body
                // 背景色
                view.background = createRoundedDrawable(bgColor, 4f)
                return view
            }
        }
        view.adapter = adapter
        // Taps pass the "exit" label, the same one ItemClickDispatcher uses for family rows.
        view.setOnItemClickListener { _, _, i, _ ->
            val item = adapter.getItem(i)
            FamilyAd.performAction(item.packageName, "exit")
        }
    }
}
