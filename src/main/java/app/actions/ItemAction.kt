package app.actions

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/** List item taps by kind: 26 toggles the tapped large-file row's checkbox. */
class ItemAction(private val target: Any, private val kind: Int) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            26 -> view.findViewById<CheckBox>(com.library.ad.R.id.checkbox)?.toggle()
        }
    }
}
