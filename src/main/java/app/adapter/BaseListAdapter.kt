package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The app manager's name for BRVAH's adapter base, over rows of any type. */
typealias BaseListAdapter = BaseQuickAdapter<Any?, BaseViewHolder>
